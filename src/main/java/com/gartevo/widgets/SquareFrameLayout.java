package com.gartevo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Simple FrameLayout that will always be a square
 * <p/>
 * Its height will always match whatever the calculated width is
 */
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first so the width is known, then the height is forced to equal it,
        // ignoring the height spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Set a square layout.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
