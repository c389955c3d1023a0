/*
 * A preview layout that adds no behaviour; both constructors pass straight to BaseTextPreviewView
 * for all binding.
 */
package com.gartevo.head.widget.preview.content.text;

import android.content.Context;
import android.util.AttributeSet;

public class StatusPreviewView extends BaseTextPreviewView {

    public StatusPreviewView(Context context) {
        super(context);
    }

    public StatusPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
