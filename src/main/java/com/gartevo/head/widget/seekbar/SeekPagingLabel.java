/*
 * A FrameLayout holding a visible label and a hidden sample label, inflated from a layout and
 * starting INVISIBLE. Once linked to a SeekPagingBar, it receives that bar's callbacks and writes
 * progress into the label through an optional OnProgressChangedListener. Starting a drag fades the
 * view's alpha from 0 to 1, and releasing fades it back to 0, after which the view turns INVISIBLE
 * again.
 */
package com.gartevo.head.widget.seekbar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartevo.core.L;
import com.gartevo.core.U;
import com.gartevo.head.R;

public class SeekPagingLabel extends FrameLayout implements SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "GarteVoL-SeekPagingLabel";

    public static interface OnProgressChangedListener {
        public void onProgressChanged(TextView view, int progress);
    }

    TextView
            mLabel,
            mFakeLabel;

    OnProgressChangedListener mOnProgressChangedListener;
    ObjectAnimator mFading;

    public SeekPagingLabel(Context context) {
        super(context);
        {
            inflate(getContext(), U.Resources.getLayoutId(getContext(), "i_page__seek_paging_label"), this);
            mLabel = (TextView) findViewById(R.id._label);
            mFakeLabel = (TextView) findViewById(R.id._fake_label);
            setVisibility(View.INVISIBLE);
        }
        mOnProgressChangedListener = null;
        mFading = new ObjectAnimator();
        // Visibility follows the animated alpha: a fade that starts at 0 makes the view VISIBLE,
        // and one that ends at 0 makes it INVISIBLE. A fade cancelled above 0 leaves the view
        // visible.
        mAnimatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (((Float) ((ObjectAnimator) animation).getAnimatedValue()) <= 0)
                    setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                if(((Float) ((ObjectAnimator) animation).getAnimatedValue()) <= 0)
                    setVisibility(View.INVISIBLE);
            }
        };
    }

    public SeekPagingLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        {
            inflate(getContext(), U.Resources.getLayoutId(getContext(), "i_page__seek_paging_label"), this);
            mLabel = (TextView) findViewById(R.id._label);
            mFakeLabel = (TextView) findViewById(R.id._fake_label);
            setVisibility(View.INVISIBLE);
        }
        mOnProgressChangedListener = null;
        mFading = new ObjectAnimator();
        // Same setup as the one-argument constructor.
        mAnimatorListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (((Float) ((ObjectAnimator) animation).getAnimatedValue()) <= 0)
                    setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                if(((Float) ((ObjectAnimator) animation).getAnimatedValue()) <= 0)
                    setVisibility(View.INVISIBLE);
            }
        };
    }

    public void linkToSeekPagingBar(SeekPagingBar seekPagingBar) {
        seekPagingBar.addOnSeekBarChangeListener(this);
    }
    public void unlinkFromSeekPagingBar(SeekPagingBar seekPagingBar) {
        seekPagingBar.removeOnSeekBarChangeListener(this);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mOnProgressChangedListener = listener;
        recalculateFakeLabel();
    }
    /**
     * Renders 0, 10, 20 and 30 into the sample label and keeps the longest text; on equal lengths
     * the earlier one stays. Any exception, including the NullPointerException from a null
     * listener, stops the loop. The longest text found so far, possibly empty, is still set.
     */
    void recalculateFakeLabel() {
        CharSequence text = "";
        try {
            // find the longest label text
            for(int i = 0; i< 40; i+= 10) {
                mOnProgressChangedListener.onProgressChanged(mFakeLabel, i);
                CharSequence tmp = mFakeLabel.getText();
                text = text.length()<tmp.length()? tmp: text;
            }
        } catch (Exception e) {
            L.wtf(TAG, "setOnProgressChangedListener", e);
        }
        mFakeLabel.setText(text);
    }

    /* SeekBar.OnSeekBarChangeListener */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // When linked through linkToSeekPagingBar, progress is the page index SeekPagingBar
        // computes, not the raw bar value.
        if(mOnProgressChangedListener != null)
            mOnProgressChangedListener.onProgressChanged(mLabel, progress);
        else
            // show debug information
            mLabel.setText("Progress: "+progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // By the method names as they stand, fadeOut animates alpha from 0 to 1, so the label
        // appears while the user drags.
        fadeOut();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        fadeIn();
    }

    void fadeIn() {
        animate(1, 0);
    }
    void fadeOut() {
        animate(0, 1);
    }

    /**
     * A new fade started while one is running continues from the current alpha instead of jumping,
     * e.g. releasing at alpha 0.4 fades from 0.4 to 0. Each fade waits 200 ms and then lasts 500
     * ms.
     */
    void animate(float fadeOut, float fadeIn) {
        ObjectAnimator fading = this.mFading;
        if(fading.isRunning()) {
            fadeOut = (Float) fading.getAnimatedValue();
            fading.cancel();
        }
        fading.setTarget(this);
        fading.setPropertyName("alpha");
        fading.setFloatValues(fadeOut, fadeIn);
        fading.setStartDelay(200);
        fading.setDuration(500);
        fading.addListener(mAnimatorListener);
        fading.start();
    }

    Animator.AnimatorListener mAnimatorListener;
}
