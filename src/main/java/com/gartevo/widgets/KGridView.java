/*
 * A GridView that, once setExpanded(true) is called, measures itself to the full height its rows
 * need rather than the height its parent offers.
 */
package com.gartevo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class KGridView extends GridView
{
	boolean mExpanded = false;

	public boolean isExpanded()
	{
		return mExpanded;
	}

	public KGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public KGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KGridView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (isExpanded())
		{
			// The parent's height spec is replaced by a large AT_MOST bound, so the grid sizes to
			// its content. The measured height is then copied into the layout params, so that
			// fixed height is kept on later layout passes.
			int expandSpec = MeasureSpec.makeMeasureSpec(
				0xFFFFFF, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = getMeasuredHeight();
		}
		else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void setExpanded(boolean expanded)
	{
		mExpanded = expanded;
	}
}
