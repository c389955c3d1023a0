/*
 * Shared base for the featured text previews: it extends BaseTextPreviewView, and its
 * onDataSetChanged override lets the parent refresh first before checking the mDate field
 * inherited from that parent.
 */
package com.gartevo.head.widget.preview.featured.text;

import android.content.Context;
import android.util.AttributeSet;

import com.gartevo.head.widget.preview.content.text.BaseTextPreviewView;

public class FeaturedBaseTextPreviewView extends BaseTextPreviewView {

	public FeaturedBaseTextPreviewView(Context context) {
		super(context);
		
	}
	
	public FeaturedBaseTextPreviewView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public void onDataSetChanged() {
		super.onDataSetChanged();
		if(mDate != null) {
		  
		  
		}
	}

}
