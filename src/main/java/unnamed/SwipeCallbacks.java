/*
 * Feeds every touch event to a GestureDetector built with a SwipeGestureListener that is given
 * this object. onTouch returns the detector's result, which decides whether the view consumes the
 * event.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that turns the touches of a view into swipe and single tap callbacks; subclasses
 * override the callbacks they need.
 */
public class SwipeCallbacks implements View.OnTouchListener {

    private final GestureDetector gestureDetector;

    public SwipeCallbacks(Context context) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    public void onSwipeRight() {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeTop() {
    }

    public void onSwipeBottom() {
    }

    public void onSingleTap() {
    }
}
