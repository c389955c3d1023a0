/*
 * Subclass of FeaturedBaseTextPreviewView that adds nothing; both constructors only hand their
 * arguments to the parent.
 */
package com.gartevo.head.widget.preview.featured.text;

import android.content.Context;
import android.util.AttributeSet;

public class FeaturedStatusPreviewView extends FeaturedBaseTextPreviewView {

	public FeaturedStatusPreviewView(Context context) {
		super(context);
	}
	
	public FeaturedStatusPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

}
