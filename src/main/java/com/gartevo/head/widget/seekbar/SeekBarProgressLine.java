/*
 * Plain view whose width setProgress sets to a rectangle's horizontal center; it must already have
 * layout params.
 */
package com.gartevo.head.widget.seekbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class SeekBarProgressLine extends View {

    public SeekBarProgressLine(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public void setProgress(Rect bound){
        getLayoutParams().width = bound.centerX();
        requestLayout();
    }

}
