/*
 * Image preview view with no code beyond two constructors that pass their arguments to
 * ImagePreviewView, so it behaves exactly like its parent.
 */
package com.gartevo.head.widget.preview.featured;

import android.content.Context;
import android.util.AttributeSet;

import com.gartevo.head.widget.preview.content.ImagePreviewView;

public class FeaturedImagePreviewView extends ImagePreviewView {


    public FeaturedImagePreviewView(Context context) {
        super(context);
    }

    public FeaturedImagePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
