/*
 * Finishes the collapse started by UrlHandlingWebViewClient: when the slide-down animation ends,
 * it reaches the player through that client and sets the gift web view GONE.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class CollapseAnimatorListener extends AnimatorListenerAdapter {

    final UrlHandlingWebViewClient outer;

    CollapseAnimatorListener(UrlHandlingWebViewClient outer) {
        this.outer = outer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        outer.player.giftWebView.setVisibility(View.GONE);
    }
}
