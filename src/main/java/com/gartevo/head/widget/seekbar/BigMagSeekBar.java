/*
 * A SeekBar that maps a page index onto its progress and, when given a TextView, shows the page as
 * "n/total". setPageCount should come first, since it picks the bar's maximum and enables or
 * disables the views under the parent. setSelectedPage and onPageSelected then scale a page into
 * that range.
 */
package com.gartevo.head.widget.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class BigMagSeekBar extends SeekBar implements SeekBarHint.SeekBarHintDelegateHolder {
	final int MAX = 100;

	private int mPageCount = 10;

	private SeekBarHint mHint;

	TextView mCountPagesTextView = null;

	public BigMagSeekBar(Context context) {
		super(context);
		initHint();
	}

	public BigMagSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHint();
	}

	public void setPageCount(int count) {
		mPageCount = count;
		// Counts above the current maximum get one progress step per page. Otherwise the bar keeps
		// the 0..100 scale, and fewer than two pages pins it full and disables the parent's whole
		// view tree.
		if(mPageCount > getMax()) {
		  setMax(mPageCount);
		  enableDisableView((View) getParent(), true);
		}else{
		  if(mPageCount < 2) {
		    setMax(MAX);
		    setProgress(MAX);
		    enableDisableView((View) getParent(), false);
		  }else{
		    enableDisableView((View) getParent(), true);
		    setMax(MAX);
		  }
		}
		updateTextView(0, count);
	}
	
	public static void enableDisableView(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int idx = 0; idx < group.getChildCount(); idx++) {
				enableDisableView(group.getChildAt(idx), enabled);
			}
		}
	}

	public int getPageCount() {
		return mPageCount;
	}

	public void setSelectedPage(int position) {
		float max = mPageCount - 1;
		float barMax = getMax();
		// Example: 10 pages on a 0..100 bar, page 3 gives 3/9*100 = 33.3, rounded to 33. A single
		// page has max 0 and goes straight to 100.
		int rounded = max > 0 ? Math.round(position/max*barMax) : 100;
		setProgress(rounded);
		updateTextView(position, mPageCount);
	}

	private void initHint() {
		if (!isInEditMode())
			mHint = new SeekBarHint(this);
	}

	/**
	 * Positions here count from 1: 1 selects page 0, and 0 or below is ignored.
	 */
	public void onPageSelected(int position) {
		if(position > 0) {
		  int currentPage = position - 1;
		  setSelectedPage(currentPage);
		}
	}

	@Override
	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
		super.setOnSeekBarChangeListener(mHint.setOnSeekBarChangeListener(l));
	}

	@Override
	public SeekBarHint getHint() {
		return mHint;
	}
	
	public void setCountTextView(TextView tv) {
	  mCountPagesTextView = tv;  
	}
	
	/**
	 * current is zero-based, so page 0 of 10 shows 1/10.
	 */
	private void updateTextView(int current, int max) {
	  if(mCountPagesTextView != null) 
	    mCountPagesTextView.setText(String.format("%d/%d", current+1, max));
	}
}
