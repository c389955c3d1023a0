/*
 * Video preview view with no behavior of its own: both constructors forward to VideoPreviewView,
 * which supplies everything it does.
 */
package com.gartevo.head.widget.preview.featured;

import android.content.Context;
import android.util.AttributeSet;

import com.gartevo.head.widget.preview.content.VideoPreviewView;

public class FeaturedVideoPreviewView extends VideoPreviewView {

	public FeaturedVideoPreviewView(Context context) {
		super(context);
	}
	
	public FeaturedVideoPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
