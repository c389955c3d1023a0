/*
 * Thin FeaturedBaseTextPreviewView subclass: two forwarding constructors and no other code, so the
 * parent decides everything.
 */
package com.gartevo.head.widget.preview.featured.text;

import android.content.Context;
import android.util.AttributeSet;

public class FeaturedTextPreviewView extends FeaturedBaseTextPreviewView {

	public FeaturedTextPreviewView(Context context) {
		super(context);
	}

	public FeaturedTextPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
