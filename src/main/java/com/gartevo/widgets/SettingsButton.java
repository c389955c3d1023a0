/*
 * Frame that acts as a settings button: it registers itself as its own click listener and, on
 * click, calls onSettingsButtonClick with mode 0 if the hosting context implements
 * OnSettingsButtonClickListener.
 */
package com.gartevo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SettingsButton extends FrameLayout implements
		View.OnClickListener {

	public SettingsButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		super.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		if (context instanceof OnSettingsButtonClickListener) {
			((OnSettingsButtonClickListener) context)
					.onSettingsButtonClick(0);
		}
	}

	public interface OnSettingsButtonClickListener {
		public void onSettingsButtonClick(int mode);
	}
}
