/*
 * Builds raw touch sequences on a RecyclerView so tests reach rows through the list's own touch
 * handling instead of performClick. touch makes one gesture from down through moves to up, and
 * tapRow aims a gesture with no movement at a row's centre.
 */
package com.gartevo.bigmag2.features;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/** Test helpers of the search, category and pin tests: touches on a list. */
public final class TabScreens {

    private TabScreens() {
    }

    /** A finger put down on the list at (x, y), moved by dx over ten frames, and lifted. */
    public static void touch(RecyclerView list, float x, float y, float dx) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // With dx of 0 the loop is skipped and the gesture is a plain down then up. Otherwise ten
        // moves go out 16 ms apart, each advancing dx/10. For example, dx 100 moves to x+10, x+20
        // and so on up to x+100 at t+160.
        for (int i = 1; i <= 10 && dx != 0; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        // The up event is at t+170, after the last move at t+160, and lands where the moves ended.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 170, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** A tap on the middle of a list row. */
    public static void tapRow(RecyclerView list, View row) {
        // The row's left and top are relative to its parent list, which matches coordinates
        // dispatched to the list. For example, a row at top 200 with height 80 is tapped at y 240.
        touch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
    }
}
