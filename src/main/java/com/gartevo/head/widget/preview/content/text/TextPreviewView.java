/*
 * A preview layout that adds no behaviour; both constructors pass straight to BaseTextPreviewView
 * for binding.
 */
package com.gartevo.head.widget.preview.content.text;

import android.content.Context;
import android.util.AttributeSet;

public class TextPreviewView extends BaseTextPreviewView {

    public TextPreviewView(Context context) {
        super(context);
    }

    public TextPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
