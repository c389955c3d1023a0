/*
 * A preview view that adds no behaviour of its own; both constructors pass straight to
 * BaseTextPreviewView, which does all binding and image loading.
 */
package com.gartevo.head.widget.preview.content;

import android.content.Context;
import android.util.AttributeSet;

import com.gartevo.head.widget.preview.content.text.BaseTextPreviewView;

public class ImagePreviewView extends BaseTextPreviewView {

    public ImagePreviewView(Context context) {
        super(context);
    }

    public ImagePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
