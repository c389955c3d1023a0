/*
 * Another FeaturedBaseTextPreviewView subclass with only forwarding constructors, so it behaves
 * exactly as that base class does.
 */
package com.gartevo.head.widget.preview.featured.text;

import android.content.Context;
import android.util.AttributeSet;

public class FeaturedImageAndTextPreviewView extends FeaturedBaseTextPreviewView {

	public FeaturedImageAndTextPreviewView(Context context) {
		super(context);
	}
	
	public FeaturedImageAndTextPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
