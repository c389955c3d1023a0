/*
 * A ProgressBar whose indeterminate drawable is always tinted with a color resource. The drawable
 * is taken from XML when given, otherwise from a default ProgressBar.
 */
package com.gartevo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.gartevo.core.utils.ResourcesUtils;

public class KProgressBar extends ProgressBar
{
	public KProgressBar(Context context) {
		super(context);
		setColorFilter(context);
	}

	public KProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KProgressBar);
		Drawable drawable = ta.getDrawable(R.styleable.KProgressBar_android_indeterminateDrawable);
		if (drawable != null)
		{
			setIndeterminateDrawable(drawable);
		}
		else
		{
			// Borrows the default indeterminate drawable from a throwaway ProgressBar, so there is
			// always a drawable for setColorFilter to tint.
			setIndeterminateDrawable((new ProgressBar(context)).getIndeterminateDrawable());
		}
		setColorFilter(context);
		ta.recycle();
	}

	private void setColorFilter(Context context)
	{
		int id = ResourcesUtils.getResourceId(context, "color", "progress_bar_color");
		int color = context.getResources().getColor(id);
		// MULTIPLY scales each drawable channel by the color's channel. White parts take the full
		// color and black parts stay black.
		getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}
}
