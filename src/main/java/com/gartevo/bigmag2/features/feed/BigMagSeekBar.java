/*
 * Maps a 0-based page index onto seek bar progress and keeps an optional "n / total" label in
 * step. setPageCount picks the scale and enables or disables the parent view tree, so the bar's
 * parent must be a View; setSelectedPage then converts a page into progress on that scale.
 */
package com.gartevo.bigmag2.features.feed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class BigMagSeekBar extends SeekBar {
    final int maxValue = 100;
    private int pageCount = 10;

    TextView countTextView = null;

    public BigMagSeekBar(Context context) {
        super(context);
    }

    public BigMagSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int count) {
        this.pageCount = count;
        // Three cases: a count above the current max becomes the max (150 pages gives max 150);
        // fewer than 2 pages fix the bar at full progress on a 100 scale and disable the parent
        // tree, this bar included; otherwise the scale is 100.
        if(pageCount > getMax()) {
            setMax(pageCount);
            setViewTreeEnabled((View) getParent(), true);
        }
        else if(pageCount<2) {
            setMax(maxValue);
            setProgress(100);
            setViewTreeEnabled((View) getParent(), false);
        }
        else{
            setViewTreeEnabled((View) getParent(), true);
            setMax(maxValue);
        }

        // The label resets to the first page, e.g. "1 / 8".
        updateCountText(0, count);
    }

    public static void setViewTreeEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int idx = 0; idx < viewGroup.getChildCount(); ++ idx) {
                setViewTreeEnabled(viewGroup.getChildAt(idx), enabled);
            }
        }
    }

    public int getPageCount() {
        return this.pageCount;
    }

    // 0-based
    public void setSelectedPage(int page) {
        float pos = page;
        float total = pageCount-1;
        float maxValue = getMax();
        // Progress is page/(pageCount-1) of max: with 5 pages and max 100, page 2 gives 50. With
        // one page total is 0, so progress is set to 100 instead of dividing by zero.
        setProgress(total>0? Math.round(pos/total*maxValue) : 100);
        updateCountText(page, pageCount);
    }

    // 1-based
    public void selectPage1Based(int page) {
        // Zero and negative values are ignored.
        if(page>0){
            setSelectedPage(page-1);
        }
    }

    public void setCountTextView(TextView textView) {
        this.countTextView = textView;
    }

    private void updateCountText(int page, int pageCount) {
        if (countTextView != null) {
            // The label shows the page 1-based.
            countTextView.setText(String.format("%d / %d", page + 1, pageCount));
        }
    }
}
