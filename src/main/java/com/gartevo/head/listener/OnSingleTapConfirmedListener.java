/*
 * Declares callbacks for a confirmed single tap and a confirmed double tap on a view, each
 * returning a boolean.
 */
package com.gartevo.head.listener;

import android.view.MotionEvent;
import android.view.View;

public interface OnSingleTapConfirmedListener {

	public boolean onSingleTapConfirmed(View view, MotionEvent e);

	public boolean onDoubleTapConfirmed(View view, MotionEvent e);
}
