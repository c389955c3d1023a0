/*
 * A preview layout that adds no behaviour of its own; both constructors pass straight to
 * BaseTextPreviewView for binding.
 */
package com.gartevo.head.widget.preview.content.text;

import android.content.Context;
import android.util.AttributeSet;

public class ImageAndTextPreviewView extends BaseTextPreviewView {

    public ImageAndTextPreviewView(Context context) {
        super(context);
    }

    public ImageAndTextPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
