/*
 * Shows a popup above a SeekBar while the user drags it, labelled with a hint string and a 1-based
 * page number worked out from the progress. The constructor inflates and measures the popup view
 * once, then waits for the bar to be attached; only then is a ProxyChangeListener installed on the
 * bar, and it calls this object first and an optional external listener second. Starting a drag
 * sets mIsTracking and shows the popup at once. Each progress change rewrites the text and moves
 * the popup, and stopping the drag hides it 300 ms later. Global layout passes hide the popup
 * unless the bar is visible and a drag is in progress.
 */
package com.gartevo.head.widget.seekbar;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartevo.core.U;
import com.gartevo.head.R;

public class SeekBarHint implements SeekBar.OnSeekBarChangeListener {
    /**
     * Lets an object that owns a SeekBarHint hand it out.
     */
    public static interface SeekBarHintDelegateHolder {
        public SeekBarHint getHint();
    }

    private SeekBar mSeekBar;
    private View mPopupView;
    private PopupWindow mPopup;
    private String mHintText;
    /**
     * True from onStartTrackingTouch until the delayed runnable posted by onStopTrackingTouch
     * runs; checkInitialState reads it on each layout pass.
     */
    private boolean mIsTracking;

    private TextView mPopupTextView;

    private ProxyChangeListener mListener;
    private Handler mHandler;

    public SeekBarHint(SeekBar seekBar) {
        mListener = new ProxyChangeListener();
        // A Handler built with no arguments binds to the calling thread's Looper. The constructor
        // must therefore run on a thread that has one, and every posted show and hide then runs on
        // that thread.
        mHandler = new Handler();
        initResources(seekBar);
        attachSeekBar();
    }

    private void initResources(SeekBar seekBar) {
        mSeekBar = seekBar;
        LayoutInflater inflater = (LayoutInflater) mSeekBar.getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        mHintText = mSeekBar.getContext().getResources().getString(R.string.hint_text);
        mPopupView = inflater.inflate(U.Resources.getLayoutId(seekBar.getContext(),  "seek_bar_hint"), null);
        // Measuring once with UNSPECIFIED specs gives the popup its natural size, which the offset
        // methods read through getMeasuredWidth and getMeasuredHeight.
        mPopupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mPopupTextView = (TextView) mPopupView.findViewById(R.id.seek_bar_hint_text);
        mPopupTextView.setText(mHintText+" "+String.valueOf(mSeekBar.getProgress()));
        mPopup = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopup.setAnimationStyle(U.Resources.getResourceId(seekBar.getContext(), "style", "seek_bar_hint_anim"));
    }

    private void attachSeekBar() {
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mSeekBar.getVisibility() != View.VISIBLE) {
                    hidePopup();
                } else {
                    checkInitialState();
                }
            }
        };

        mSeekBar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // This replaces any change listener set on the bar directly, so other code must go
                // through setOnSeekBarChangeListener to keep receiving callbacks.
                mSeekBar.setOnSeekBarChangeListener(mListener);
                mSeekBar.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                mSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                hidePopup();
            }
        });
        // Runs in the constructor, before any attach, so the proxy already routes to this object
        // by the time it is installed on the bar.
        mListener.setInternalListener(this);
    }

    private void checkInitialState() {
        if (!mIsTracking) {
            hidePopup();
        } else{
            showPopup();
        }
    }

    /**
     * Posts the show instead of running it now, so a hidePopup call made before the runnable runs
     * cancels it.
     */
    public void showPopup() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showPopupInternally();
            }
        });
    }

    /**
     * The popup is first shown at the window origin and then moved relative to the bar.
     * MATCH_PARENT equals -1, which PopupWindow.update takes as keeping the current width and
     * height.
     */
    private void showPopupInternally() {
        Point offsetPoint = getFollowHintOffset();
        mPopup.showAtLocation(mSeekBar, Gravity.NO_GRAVITY, 0, 0);
        mPopup.update(mSeekBar, offsetPoint.x, offsetPoint.y, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void hidePopup() {
        //cancel pending show/hide callbacks
        mHandler.removeCallbacksAndMessages(null);
        if (mPopup.isShowing()) {
            mPopup.dismiss();
        }
    }

    /**
     * An argument that is itself a ProxyChangeListener replaces this hint's proxy; any other
     * listener becomes the external listener of the current proxy. Either way the proxy is
     * returned so the caller can set it on the bar; a replaced proxy reaches the bar only at the
     * next attach or when the caller installs it.
     */
    public SeekBar.OnSeekBarChangeListener setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        if (listener instanceof ProxyChangeListener) {
            mListener = (ProxyChangeListener) listener;
        } else {
            mListener.setExternalListener(listener);
        }
        return mListener;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsTracking = true;
        showPopupInternally();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The popup stays up 300 ms after release. mIsTracking is cleared only after the hide, so
        // a layout pass in between still treats the drag as active.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hidePopup();
                mIsTracking = false;
            }
        }, 300);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The bar must be a BigMagSeekBar or this cast throws. Pages run from 0 to pageCount − 1
        // along the bar: with max 100 and 11 pages, progress 37 gives 0.37 × 10 = 3.7, rounded to
        // 4 and shown as 5.
        float pageCount = (((BigMagSeekBar)seekBar).getPageCount() - 1.0f);
        int p = Math.round((progress / (float)seekBar.getMax()) * pageCount);

        mPopupTextView.setText(mHintText+" "+String.valueOf((p + 1)));
        Point offsetPoint = getFollowHintOffset();
        mPopup.update(mSeekBar, offsetPoint.x, offsetPoint.y, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private Point getFollowHintOffset(){
        int horizontalOffset = getHorizontalOffset();
        int verticalOffset = getVerticalOffset();
        return new Point(horizontalOffset, verticalOffset);
    }

    /**
     * Example: thumb bounds from 100 to 140 give centerX 120 and width 40, so 120 − 20 = 100.
     * Adding a left padding of 16 and subtracting half of a 60-px popup gives 86. With no thumb
     * the offset is 0.
     */
    private int getHorizontalOffset() {
        Drawable tracker = mSeekBar.getThumb();
        return tracker != null ? tracker.getBounds().centerX() -
                tracker.getBounds().width() / 2 +
                mSeekBar.getPaddingLeft() -
                mPopupView.getMeasuredWidth() / 2
                : 0;
    }

    /**
     * Offsets given to PopupWindow.update with an anchor count from the anchor's bottom-left
     * corner. Subtracting the bar height plus the popup height puts the popup's bottom at the
     * bar's top: a 48-px bar and a 30-px popup give −78.
     */
    private int getVerticalOffset() {
        return -(mSeekBar.getHeight() + mPopupView.getMeasuredHeight());
    }

    /**
     * Forwards each SeekBar callback to the internal listener (this hint) and then to the external
     * one, skipping whichever is null. Its constructor is private, so only SeekBarHint creates it.
     */
    static class ProxyChangeListener implements SeekBar.OnSeekBarChangeListener {
        private SeekBar.OnSeekBarChangeListener mExternalListener, mInternalListener;

        private ProxyChangeListener() {

        }

        public void setInternalListener(SeekBar.OnSeekBarChangeListener listener) {
            this.mInternalListener = listener;
        }

        public void setExternalListener(SeekBar.OnSeekBarChangeListener listener) {
            this.mExternalListener = listener;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (mInternalListener != null) {
                mInternalListener.onProgressChanged(seekBar, progress, fromUser);
            }

            if (mExternalListener != null) {
                mExternalListener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (mInternalListener != null) {
                mInternalListener.onStartTrackingTouch(seekBar);
            }

            if (mExternalListener != null) {
                mExternalListener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mInternalListener != null) {
                mInternalListener.onStopTrackingTouch(seekBar);
            }

            if (mExternalListener != null) {
                mExternalListener.onStopTrackingTouch(seekBar);
            }
        }
    }
}
