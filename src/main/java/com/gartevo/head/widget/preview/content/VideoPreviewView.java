/*
 * A preview view that adds no behaviour of its own; both constructors pass straight to
 * BaseTextPreviewView, which does all binding and image loading.
 */
package com.gartevo.head.widget.preview.content;

import android.content.Context;
import android.util.AttributeSet;

import com.gartevo.head.widget.preview.content.text.BaseTextPreviewView;

public class VideoPreviewView extends BaseTextPreviewView {

    public VideoPreviewView(Context context) {
        super(context);
    }

    public VideoPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
