package com.gartevo.bigmag2.features;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.gartevo.bigmag2.R;



import testsupport.Screens;

/** Test helpers of the search, category and pin tests: the main screen as the launcher reaches it, and touches. */
public final class TabScreens {

    private TabScreens() {
    }

    /**
     * Starts the launcher, picks the first three topics on the topics screen and taps its button:
     * the main screen. The app's singletons of the database and the category manager still hold an
     * earlier test's Application, so they are cleared first.
     */
    public static MainActivity openMain() throws Exception {
        Activity zero = Screens.launch(ZeroActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity topics = Screens.follow(zero, 20000);
        RecyclerView list = topics.findViewById(R.id.topics_recycler);
        Screens.waitUntil(() -> list.getChildCount() > 3, 10000);
        for (int i = 0; i < 3; i++) {
            list.getChildAt(i).performClick();
        }
        topics.findViewById(R.id.topics_fab).performClick();
        MainActivity main = (MainActivity) Screens.follow(topics, 10000);
        Screens.settle(2000);
        return main;
    }

    /** A finger put down on the list at (x, y), moved by dx over ten frames, and lifted. */
    public static void touch(RecyclerView list, float x, float y, float dx) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10 && dx != 0; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 170, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** A tap on the middle of a list row. */
    public static void tapRow(RecyclerView list, View row) {
        touch(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f, 0);
    }
}
