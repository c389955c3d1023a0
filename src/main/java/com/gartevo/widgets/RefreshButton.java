/*
 * Image button that spins while a refresh is in progress and forwards clicks to its hosting
 * context. A click calls onRefreshClick only if the view's context implements
 * OnRefreshClickListener; otherwise the click is ignored. startAnimation begins an endless
 * rotation and disables clicking until stopAnimation re-enables it.
 */
package com.gartevo.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;

public class RefreshButton extends ImageButton {
    public RefreshButton(Context context) {
        super(context);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                if (context instanceof OnRefreshClickListener) {
                    ((OnRefreshClickListener)context).onRefreshClick(v);
                }
            }
        });

        mAnimation = null;
    }

    ObjectAnimator mAnimation;

    public RefreshButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                if (context instanceof OnRefreshClickListener) {
                    ((OnRefreshClickListener)context).onRefreshClick(v);
                }
            }
        });

        mAnimation = null;
    }

    public void startAnimation() {
        // Stopping first keeps only one tracked rotation; without it a repeated call would leave
        // the earlier animator spinning with no reference.
        stopAnimation();
        mAnimation = newRotationAnimator(this);
        mAnimation.start();
        setSelected(true);
        setClickable(false);
    }

    public void stopAnimation() {
        if (mAnimation != null) {
            // Lowering the repeat count to zero lets the current turn finish instead of snapping
            // back mid-rotation; the animator is then dropped.
            mAnimation.setRepeatCount(0);
            mAnimation = null;
        }
        setSelected(false);
        setClickable(true);
    }

    public static ObjectAnimator newRotationAnimator(View v) {
        // One full turn per second at constant speed, repeated until the repeat count is lowered.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(v, "rotation",
                0.0f, 360.0f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ObjectAnimator.INFINITE);
        rotation.setDuration(1000);
        return rotation;
    }

    public interface OnPinMenuClickListener {
        void onPinMenuClick();
    }

    public interface OnRefreshClickListener {
        void onRefreshClick(View v);
    }
}
