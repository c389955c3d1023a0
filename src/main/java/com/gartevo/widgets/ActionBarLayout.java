/*
 * Lets a bar slide up out of sight as the user drags a KScrollView, then snaps it fully in or out
 * when the drag ends. When attached to a window, it finds the scroll view by an id read from XML
 * and registers a scroll callback. During drags the callback moves the bar's translationY in step
 * with the scroll, clamped between minus its height and zero. On release it animates the bar to
 * shown or hidden. The two base fields carry each drag's starting point between callbacks.
 */
package com.gartevo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.gartevo.core.U;

public class ActionBarLayout extends RelativeLayout {
    /**
     * Ссылка на KScrollView, событий от которого  и будут координатно сриф
     * [no = id] required
     */
    private int mScrollViewId;
    KScrollView mScrollView;
    /**
     * Scroll position at the start of the current drag; paired with mBaseTranslationHeader and
     * reset to 0 on release.
     */
    private int mBaseTranslationY;
    private float mBaseTranslationHeader;
    ObservableScrollViewCallbacks mScrollViewCallback = new ObservableScrollViewCallbacks() {
        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            if(dragging) {
                int toolbarHeight =  getHeight();
                if(firstScroll) {
                    float currentTranslation = getTranslationY();
                    if(-toolbarHeight <= currentTranslation) {
                        mBaseTranslationY = scrollY;
                        mBaseTranslationHeader = currentTranslation;
                    }
                }
                // Example: height 100, drag started at scrollY 200 with translation 0; scrollY 260
                // gives -60, and scrollY 350 gives -150, which is clamped to -100 on the next
                // line.
                float headerTranslation = mBaseTranslationHeader - (scrollY - mBaseTranslationY);
                headerTranslation = getFloat(headerTranslation, -toolbarHeight, 0f);
                // Cancelling first keeps a running show or hide animation from overriding the
                // finger-driven position.
                animate().cancel();
                setTranslationY(headerTranslation);
            }
        }

        @Override
        public void onDownMotionEvent() {
        }

        @Override

        public void onUpOrCancelMotionEvent(KScrollView.ScrollState scrollState) {
            mBaseTranslationY = 0;
            mBaseTranslationHeader = 0;
            if (scrollState == KScrollView.ScrollState.UP || scrollState == KScrollView.ScrollState.DOWN) {

                int toolbarHeight = getHeight();
                int scrollY = mScrollView.getCurrentScrollY();

                if (toolbarHeight > scrollY) {
                    //если если не к чему привязываться, покажем тулбар
                    showToolbar();
                } else {
                    // Past the top, the bar snaps to the nearer end: with height 100, a
                    // translation of -60 hides it and -40 shows it.
                    if (Math.abs(getTranslationY()) > toolbarHeight / 2.0f) {
                        hideToolbar();
                    } else {
                        showToolbar();
                    }
                }
            } else if (!toolbarIsShown() && !toolbarIsHidden()) {
                // скрыт наполовину, но мы не можем + не знаем куда прикрепляться, поэтому покажем его
                showToolbar();
            }

        }

        public float getFloat(float f, float min, float max) {
            return Math.min(max, Math.max(min, f));
        }
    };

    private onInitActionsListener mOnInitActionsListener = null;

    public ActionBarLayout(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View parent = (View) getParent();
        // Only the parent's subtree is searched; a missing parent or a missing id both end in the
        // exception below.
        if (parent != null) mScrollView = (KScrollView) parent.findViewById(mScrollViewId);
        if (mScrollView == null) {
            throw new IllegalArgumentException("KScrollView for ActionBarFrameLayout not found");
        }
        mScrollView.addScrollViewCallback(mScrollViewCallback);
        // The init listener runs on every attach, after the callback is registered, and only if it
        // was set before attaching.
        if(mOnInitActionsListener != null) mOnInitActionsListener.init(this);
    }

    public ActionBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBarLayout);
        try {
            // The attribute array is recycled in finally, so it is returned even if resolving the
            // id throws.
            mScrollViewId = U.Resources.getId(context, a.getString(R.styleable.ActionBarLayout_scrollview_id));
        } finally {
            a.recycle();
        }
    }

    private boolean toolbarIsShown() {
        return getTranslationY() == 0;
    }

    private boolean toolbarIsHidden() {
        // Exact float comparison; hideToolbar animates to exactly -getHeight(), so a finished hide
        // matches.
        return getTranslationY() == -getHeight();
    }

    private void showToolbar() {
        float headerTranslationY = getTranslationY();

        // Skipping when already at 0 avoids restarting the 200 ms animation on every release.
        if (headerTranslationY != 0) {

            animate().cancel();
            animate().translationY(0).setDuration(200).start();
        }
    }

    private void hideToolbar() {
        float headerTranslationY = getTranslationY();
        int toolbarHeight = getHeight();
        if (headerTranslationY != -toolbarHeight) {
            animate().cancel();
            animate().translationY(-toolbarHeight).setDuration(200).start();
        }
    }

    public void setOnInitActionsListener(onInitActionsListener onInitActionsListener) {
        mOnInitActionsListener = onInitActionsListener;
    }

    public interface ObservableScrollViewCallbacks {
        void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);
        void onDownMotionEvent();
        void onUpOrCancelMotionEvent(KScrollView.ScrollState scrollState);
    }

    public interface Scrollable {
        int getCurrentScrollY();
        void addScrollViewCallback(ObservableScrollViewCallbacks listener);
    }
    public interface onInitActionsListener{
         void init(View v);
    }
}
