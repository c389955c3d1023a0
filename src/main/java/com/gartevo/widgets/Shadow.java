/*
 * Overlay frame that inflates the v_shadow layout into itself and keeps its background view.
 * showShadow sets the showing flag and shows or hides the progress bar; hideShadow only clears the
 * flag, and neither changes this frame's own visibility.
 */
package com.gartevo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class Shadow extends FrameLayout {
	private View mShadow;
	private boolean mShowing;

	public Shadow(Context context, AttributeSet attrs) {
		super(context, attrs);

		//noinspection ConstantConditions
		mShadow = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.v_shadow, this).findViewById(R.id.background);
	}

	public void showShadow(boolean showProgress) {
		mShowing = true;
		KProgressBar progressBar = (KProgressBar) findViewById(R.id.progress_bar);
		if (showProgress) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void hideShadow() {
		mShowing = false;
	}

	public boolean isShowing() {
		return mShowing;
	}
}
