/*
 * Swaps two child views with a paired slide-and-fade, one view leaving sideways while the other
 * enters. show() ends and clears the shared animator set, fills it through createFadeOutAnimation
 * and createFadeInAnimation, then starts it, or calls reverse() for the back direction. Both
 * create methods hand off to the installed FadeAnimation, which the instance initializer sets on
 * every instance. The built-in fallback animators and DURATION therefore only apply after
 * setFadeAnimation(null).
 */
package com.gartevo.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

@SuppressWarnings("unused")
public class AnimatedRelativeLayout extends RelativeLayout {
    ObjectAnimatorSet mAnimatorSet = new ObjectAnimatorSet();
    int DURATION = 300;
    FadeAnimation mFadeAnimation = null;

    {
        // Runs before either constructor body; this default sets no duration on its animators, so
        // DURATION does not affect it.
        setFadeAnimation(new FadeAnimation() {
            @Override
            public void createFadeInAnimation(ObjectAnimatorSet animatorSet,
                    final View view) {
                view.setVisibility(VISIBLE);

                // Slides the view from its place to one full width left while fading from 1 to 0;
                // at the end it is made INVISIBLE if it stopped at that left position.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationX", 0,
                        -view.getWidth());
                animator1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(view.getTranslationX() == -view.getWidth()) {
                            view.setVisibility(INVISIBLE);
                        }
                    }
                });
                animatorSet.add(animator1);
                animatorSet.add(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
            }

            @Override
            public void createFadeOutAnimation(ObjectAnimatorSet animatorSet, final View view) {
                view.setVisibility(VISIBLE);

                // Enters from one full width to the right and settles at 0 while alpha goes from 0
                // to 1.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(view, "translationX",
                        view.getWidth(), 0);
                animator1.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if(view.getTranslationX() == -view.getWidth()) {
                            view.setVisibility(INVISIBLE);
                        }
                    }
                });
                animatorSet.add(animator1);

                animatorSet.add(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
            }
        });
    }

    public AnimatedRelativeLayout(Context context) {
        super(context);
    }

    public AnimatedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show(View viewToShow, View viewToHide, boolean isBack) {

        // Stop any previous animations.
        mAnimatorSet.end();
        // remove any previous animators.
        mAnimatorSet.clear();

        // Forward: viewToShow gets the entering animators and viewToHide the leaving ones. Back:
        // the roles are swapped, and the set runs through reverse() instead of start().
        if(isBack) {
            createFadeOutAnimation(mAnimatorSet, viewToHide);
            createFadeInAnimation(mAnimatorSet, viewToShow);
            mAnimatorSet.reverse();
        }
        else {
            createFadeOutAnimation(mAnimatorSet, viewToShow);
            createFadeInAnimation(mAnimatorSet, viewToHide);
            mAnimatorSet.start();
        }
    }

    /**
     * Only read by the fallback animators in createFadeInAnimation and createFadeOutAnimation.
     */
    public void setDuration(int duration) {
        DURATION = duration;
    }

    public void setFadeAnimation(FadeAnimation animation) {
        mFadeAnimation = animation;
    }

    protected void createFadeInAnimation(ObjectAnimatorSet animatorSet, View view) {
        if (mFadeAnimation != null) {
            mFadeAnimation.createFadeInAnimation(animatorSet, view);
        } else {
            // The fallback exit moves the view left by its own left offset, so its left edge ends
            // at the layout's left edge.
            animatorSet.add(ObjectAnimator.ofFloat(view, "translationX", 0, -view.getLeft())
                    .setDuration(DURATION));
            animatorSet.add(ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(DURATION));
        }
    }

    protected void createFadeOutAnimation(ObjectAnimatorSet animatorSet, View view) {
        if (mFadeAnimation != null) {
            mFadeAnimation.createFadeOutAnimation(animatorSet, view);
        } else {
            // The fallback entry starts at this layout's right edge: width 1080 and left 200 give
            // a start offset of 880.
            animatorSet.add(ObjectAnimator.ofFloat(view, "translationX", getMeasuredWidth() - view.getLeft(), 0)
                    .setDuration(DURATION));
            animatorSet.add(ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(DURATION));
        }
    }

    public interface FadeAnimation {
        public void createFadeInAnimation(ObjectAnimatorSet animatorSet, View view);
        public void createFadeOutAnimation(ObjectAnimatorSet animatorSet, View view);
    }
}
