/*
 * Featured text preview subclass whose only code is two constructors forwarding to
 * FeaturedBaseTextPreviewView, so all its behavior comes from there.
 */
package com.gartevo.head.widget.preview.featured.text;

import android.content.Context;
import android.util.AttributeSet;

public class FeaturedImageAndTextFullscreenPreviewView extends FeaturedBaseTextPreviewView {

	public FeaturedImageAndTextFullscreenPreviewView(Context context) {
		super(context);
	}
	
	public FeaturedImageAndTextFullscreenPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
