/*
 * Callbacks for hiding and showing a progress bar.
 */
package com.gartevo.users.auth;

public interface OnShadowVisibilityListener {
    public void hideProgressBar();
    public void showProgressBar();
}
