/*
 * Classifies flings by their dominant axis and direction into the four SwipeCallbacks swipe
 * methods, and forwards confirmed single taps.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener to identify all swipe gestures and single tap events
 */
final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

    final SwipeCallbacks swipeCallbacks;

    SwipeGestureListener(SwipeCallbacks swipeCallbacks) {
        this.swipeCallbacks = swipeCallbacks;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claiming every down event lets a caller that returns the detector's result keep
        // receiving the rest of the gesture, which onFling and onSingleTapConfirmed depend on.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        boolean result = false;
        try {
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            // The larger of the two distances picks the axis; when they are equal the vertical
            // branch is taken.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                // Both the distance and the velocity on that axis must exceed 100; for example
                // diffX 150, diffY -40 and velocityX 300 is a right swipe.
                if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                    if (diffX > 0) {
                        swipeCallbacks.onSwipeRight();
                    } else {
                        swipeCallbacks.onSwipeLeft();
                    }
                    result = true;
                }
            } else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 100) {
                if (diffY > 0) {
                    swipeCallbacks.onSwipeBottom();
                } else {
                    swipeCallbacks.onSwipeTop();
                }
                result = true;
            }
        } catch (Exception exception) {
            // Any exception is logged and the fling is reported as unhandled.
            Logger.error("OnSwipeTouchListener","Exception occured while fling detection: ", exception);
        }
        return result;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Called only after the detector has ruled out a double tap.
        swipeCallbacks.onSingleTap();
        return true;
    }
}
