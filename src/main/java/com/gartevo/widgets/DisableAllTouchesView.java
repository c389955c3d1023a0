/*
 * Keeps touches from this layout's children while setState(true) is in effect:
 * onInterceptTouchEvent then claims every event, so children receive none. After setState(false),
 * events pass through as in a plain FrameLayout.
 */
package com.gartevo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DisableAllTouchesView extends FrameLayout
{
	private boolean mDisableTouch = false;

	public DisableAllTouchesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DisableAllTouchesView(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return mDisableTouch;
	}

	public void setState(boolean disableTouch) {
		mDisableTouch = disableTouch;
	}
}
