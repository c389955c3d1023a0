/*
 * A preview layout that adds no behaviour; both constructors pass straight to BaseTextPreviewView
 * for all binding.
 */
package com.gartevo.head.widget.preview.content.text;

import android.content.Context;
import android.util.AttributeSet;

public class FullImageAndText extends BaseTextPreviewView {

    public FullImageAndText(Context context) {
        super(context);
    }

    public FullImageAndText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
