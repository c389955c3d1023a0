/*
 * Lets a CoordinatorLayout child, which must be a ViewPager, hand vertical flings to the floating
 * action button. Each event passing through interception is fed to a gesture detector; once it
 * reports a fling, the layout routes the gesture to onTouchEvent, which clicks the button with id
 * fab.
 */
package com.gartevo.bigmag2.features.feed;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.gartevo.bigmag2.R;

public class ViewPagerBehavior extends CoordinatorLayout.Behavior {

    GestureDetectorCompat gestureDetector;

    class ViewPagerSwipeListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Only vertical travel counts, in either direction: down at y 300 and up at y 220
            // gives 80 > 50, a fling; both velocities are ignored.
            return ((e1.getY() - e2.getY() > 50) ||
                    (e2.getY() - e1.getY() > 50));

        }

    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        return interceptTouch(parent, (ViewPager)child, ev);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        return handleTouch(parent, (ViewPager)child, ev);
    }

    public ViewPagerBehavior(Context context) {
        gestureDetector = new GestureDetectorCompat(context, new ViewPagerSwipeListener());

    }

    public boolean interceptTouch(CoordinatorLayout parent, ViewPager viewPager, MotionEvent ev) {
        // True only when the detector sees such a fling, which makes the layout intercept the
        // gesture.
        return gestureDetector.onTouchEvent(ev);
    }

    public boolean handleTouch(CoordinatorLayout parent, ViewPager viewPager, MotionEvent ev) {
        // Runs for each event routed here, clicking the button if the parent holds one, then
        // returns the default behavior result.
        FloatingActionButton fab = (FloatingActionButton)parent.findViewById(R.id.fab);

        if (fab != null) {
            fab.callOnClick();
        }

        return super.onTouchEvent(parent, viewPager, ev);
    }
}
