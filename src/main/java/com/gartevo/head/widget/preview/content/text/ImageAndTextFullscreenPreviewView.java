/*
 * A fullscreen preview layout that adds no behaviour; both constructors pass straight to
 * BaseTextPreviewView for all binding.
 */
package com.gartevo.head.widget.preview.content.text;

import android.content.Context;
import android.util.AttributeSet;

public class ImageAndTextFullscreenPreviewView extends BaseTextPreviewView {

    public ImageAndTextFullscreenPreviewView(Context context) {
        super(context);
    }

    public ImageAndTextFullscreenPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
