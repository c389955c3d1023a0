/*
 * Stacks a Paging row of dots and a SeekBar in one FrameLayout; the bar gets ColorDrawable thumb
 * and progress drawables and, added last, sits above the dots and receives touches. Seek bar
 * progress becomes a fractional dot position for Paging and a page index for every registered
 * listener. ViewPager page selections are mapped back to a dot position. Seek callbacks are
 * ignored while the page count is zero or less, which is the state right after construction. When
 * CoreApplication.isBigMag() is true, a thin line sits behind the dots and its width tracks the
 * position Paging reports.
 */
package com.gartevo.head.widget.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.gartevo.common.utils.AdUtils;
import com.gartevo.core.L;
import com.gartevo.core.app.CoreApplication;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.head.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Сontainer with the {@link Paging} and {@link android.widget.SeekBar}.
 * It allows to
 * - setup / adjust / maintain the number of pages for the page scroller
 * - setup / adjust / maintain the position of page started by zero
 */
public class SeekPagingBar extends FrameLayout implements ViewPager.OnPageChangeListener, SeekBar.OnSeekBarChangeListener, Paging.OnPositionChangeListener{

    private static final String TAG = "GarteVoL-SeekPagingBar";

    public interface OnPostSeekBarChangeListener {
        public void onPostSeekBarChange(int progress);
    }
    /**
     * Gates every SeekBar callback; setPageCount sets it to false for a count of zero or less.
     */
    private boolean mEnabled = true;
    //number of pages
    int mPageCount = 10;
    //maximum number of dots
    int mPageCountMax = 15;

    /**
     * A HashSet, so each listener is held once and listeners are notified in no fixed order.
     */
    Set<OnSeekBarChangeListener> mOnSeekBarChangeListeners = new HashSet<OnSeekBarChangeListener>();
    //------UI---------
    Paging mPaging;
    SeekBar mSeekBar;
    ViewPager.OnPageChangeListener mOnPageChangeListener = null;
    private OnPostSeekBarChangeListener mOnPostChangingSeekBarProgressListener;

    ImageView mLeftLine;
    LayoutParams mLineLayoutParams;
    //-----------------
    public SeekPagingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(CoreApplication.isBigMag()) {
            mLeftLine = new ImageView(context);
            mLeftLine.setBackgroundColor(Color.parseColor("#FFE678"));

            Log.d(TAG, String.valueOf(1.0f * getResources().getDisplayMetrics().density));
            mLineLayoutParams = new LayoutParams(0, (int) (1.0f * getResources().getDisplayMetrics().density));
            mLineLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            mLeftLine.setLayoutParams(mLineLayoutParams);
            // Added before the dots and the bar, so FrameLayout draws it beneath them. Its height
            // is 1 dp converted to pixels and truncated, e.g. density 2.0 gives 2 px.
            addView(mLeftLine);
        }
        //initialize container's views with params -- match_parent
        mPaging = new Paging(context);
        mSeekBar = new SeekBar(context);
        for(View v: new View[]{ mPaging, mSeekBar })
            v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));
        //add views to container
        addView(mPaging);
        // Added last, so it is drawn above the dots and gets touches before them.
        addView(mSeekBar);
        //get custom dot image
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SeekPagingBar);
        // Either id is 0 when its attribute is missing from the XML.
        int
                ball = array.getResourceId(R.styleable.SeekPagingBar_ball, 0),
                dot =  array.getResourceId(R.styleable.SeekPagingBar_dot, 0);
        //setup resources
        mPaging.setBigCircleResource(ball);
        mPaging.setSmallCircleResource(dot);
        mPaging.registerChangelLineWidthListener(this);
        // The array is recycled only after both ids have been read and must not be used
        // afterwards.
        array.recycle();
        // initPaging sets the page count to 0, so the bar starts disabled. initSeekBar must come
        // after the circle resources are set, because it sizes the thumb from the big circle
        // drawable's bounds and reads the paddings from Paging.
        initPaging();
        initSeekBar();
    }

    public void setPageCount(int t){
        Log.d("SeekBar", "setPageCount:" + String.valueOf(t));
        // INVISIBLE keeps the dots' space in the layout while they are hidden. The count is still
        // stored and passed on when it is zero or negative.
        if(t <= 0){
            mPaging.setVisibility(View.INVISIBLE);
            mEnabled = false;
        } else {
            mPaging.setVisibility(View.VISIBLE);
            mEnabled = true;
        }
        mPageCount = t;
        mPaging.setCircleCount(mPageCount, true);
    }

    /**
     * Maps page i to a dot index. c is the last page and m the last dot, or c itself when every
     * page fits. With 30 pages and 15 dots, page 10 gives floor(10 / 29 × 14) = floor(4.83) = 4.
     * With three or fewer pages (c ≤ 2), i is used directly.
     */
    public void setSelectedPage(int i) {
        float
                c = mPageCount -1,
                m = mPageCountMax -1;
        m = mPageCount < mPageCountMax ? c: m;
        float p = c > 2? (float) Math.floor(i / c * m): (float) i;
        mPaging.setCirclePosition(p, true);
        L.d(TAG,
                String.format("setSelectedPage, i=%d c=%f m=%f p=%f",
                i, c, m, p));
    }

    public int getPageCount(){
        return mPageCount;
    }
    /**
     * Set the maximum number of pages onscreen regardless of real number of pages
     * @param newPageCountMax
     */
    public void setPageCountMax(int newPageCountMax) {
        mPageCountMax = newPageCountMax;
        mPaging.setCircleCountMax(mPageCountMax);
    }
    public int getPageCountMax() {
        return mPageCountMax;
    }
    void initPaging() {
        setPageCountMax(
                getResources().getInteger(R.integer.seek_paging_bar__page_count_max));
        setPageCount(0);
    }

    void initSeekBar() {

        //setup seekbar progress, thumb

        Drawable thumb = new ColorDrawable(android.R.color.transparent);
        // The thumb is twice the big circle's size, e.g. a 12×12 circle gives a 24×24 thumb.
        thumb.setBounds(newThumbBounds(
                mPaging.getBigCircleDrawable().getBounds()));

        //progress drawable is invisible
        mSeekBar.setProgressDrawable(new ColorDrawable(android.R.color.transparent));

        mSeekBar.setThumb(thumb);

        LayoutParams params = (LayoutParams) mSeekBar.getLayoutParams();
        // The margins copy Paging's left and right paddings, truncated to int, and are set on the
        // bar's existing layout params in place.
        params.setMargins((int)mPaging.leftPadding(), 0, (int)mPaging.rightPadding(), 0);

        mSeekBar.setOnSeekBarChangeListener(this);
    }

    static Rect newThumbBounds(Rect bigCircleDrawableBounds) {
        return new Rect(0, 0,
                bigCircleDrawableBounds.width()*2, bigCircleDrawableBounds.height()*2);
    }

    /**
     * Register a callback to be invoked when the progress level is changed based on
     * particular 'SeekPagingBar' (relative to number of active pages and abilities of seek bar of host view)
     *
     * @param listener
     * @see OnSeekBarChangeListener
     */
    public void addOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mOnSeekBarChangeListeners.add(listener);
    }

    public void removeOnSeekBarChangeListener(OnSeekBarChangeListener lIstener){
        mOnSeekBarChangeListeners.remove(lIstener);
    }

    /* SeekBar.OnSeekBarChangeListener dispatcher */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
        // The fraction along the bar drives both outputs. With max 100 and progress 50, p is 0.5,
        // so the dot position is 0.5 × 14 = 7.0 for 15 circles. Listeners receive floor(0.5 × 29)
        // = 14 for 30 pages, a page index rather than the raw progress.
        if(mEnabled) {
            float
                    max = seekBar.getMax(),
                    p = progress / max;
            float position = p * (mPaging.getCircleCount() - 1);
            mPaging.setCirclePosition(position, false);

            for (OnSeekBarChangeListener listener : mOnSeekBarChangeListeners) {
                listener.onProgressChanged(seekBar, (int) Math.floor(p * (mPageCount - 1)), byUser);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if(mEnabled)
            for(OnSeekBarChangeListener listener: mOnSeekBarChangeListeners)
                listener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // After the listeners are notified, the dot snaps down to the whole index below where the
        // drag left it, e.g. 7.6 becomes 7. This call passes true where onProgressChanged passes
        // false.
        if(mEnabled) {
            for(OnSeekBarChangeListener listener: mOnSeekBarChangeListeners)
                listener.onStopTrackingTouch(seekBar);
            float position = mPaging.getCirclePosition();
            mPaging.setCirclePosition((float)Math.floor(position), true);
        }
    }

    /**
     * Holds a single listener; each call replaces the previous one despite the "add" name.
     */
    public void addOnPostSeekBarChangeListener(OnPostSeekBarChangeListener onScrollStateChangeListener) {
        mOnPostChangingSeekBarProgressListener = onScrollStateChangeListener;
    }

    /* ViewPager.OnPageChangeListener support */
    @Override
    public void onPageScrollStateChanged(int state) {
        // Only scroll and scroll-state events reach mOnPageChangeListener; onPageSelected handles
        // selections itself and does not forward them.
        if(mOnPageChangeListener != null)
            mOnPageChangeListener.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(mOnPageChangeListener != null)
            mOnPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Pager position 0 never moves the dots, and otherwise position n maps to page n − 1. With
        // a network connection and CoreApplication.isBigMag() true, positions for which
        // AdUtils.Head.posIsAd returns true are skipped, and getLeftAds(position − 1) is also
        // subtracted.
        if (AndroidUtils.isNetworkAvaliable(getContext()) && CoreApplication.isBigMag()) {
            if (position > 0 && !AdUtils.Head.posIsAd(position)) {
                setSelectedPage(position - 1 - AdUtils.Head.getLeftAds(position - 1));
            }
        }else if(position > 0){
            setSelectedPage(position - 1);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        mOnPageChangeListener = onPageChangeListener;
    }

    /**
     * Pair this with unlinkFromViewPager, since the pager keeps this bar as a listener until it is
     * removed.
     */
    public void linkToViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(this);
    }
    public void unlinkFromViewPager(ViewPager pager) {
        pager.removeOnPageChangeListener(this);
    }

    @Override
    public void onPositionChange(float position) {

        // mLeftLine and mLineLayoutParams exist only when isBigMag() was true at construction, and
        // this check keeps them from being used otherwise. Example: a big circle width of 24 and a
        // position of 100.7 give a line width of 124 and report 112 to the post listener.
        if(CoreApplication.isBigMag()) {
            mLineLayoutParams.width = (int) (mPaging.getBigCircleWidth() + position);
            mLeftLine.setLayoutParams(mLineLayoutParams);

            if(mOnPostChangingSeekBarProgressListener != null){
                mOnPostChangingSeekBarProgressListener.onPostSeekBarChange((int) (mPaging.getBigCircleWidth() / 2.0f + position));
            }
            requestLayout();
        }
    }
}
