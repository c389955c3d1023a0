/*
 * Drives screen-to-screen navigation in tests on top of Screens. open waits for the current
 * activity to start the expected class, then sets that class up. openForResult does the same and
 * also pauses and stops the caller. back waits for the child to finish, destroys it, hands its
 * result code and intent to the caller, and restarts and resumes the caller. An openForResult must
 * be paired with a back on the same two controllers, since back restarts a caller it expects to be
 * stopped. menu, touch, type and texts are small input and inspection helpers used between those
 * steps.
 */
package com.gartevo.simple_settings;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.gartevo.bigmag2.R;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;


import testsupport.Screens;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: walks the app between screens as the system would, keeping each screen's lifecycle
 * (the screen left is paused and stopped, and resumed with the result when the next one finishes).
 */
final class Flows {

    private Flows() {
    }

    /** The activity of the class that {@code from} started, created, started and resumed. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Waits up to 20 s, running the main looper, and takes the next started intent off the
        // queue. A different started class then fails the test instead of being skipped.
        Intent next = Screens.next(from, 20000);
        assertNotNull("nothing started from " + from, next);
        if (!cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next.getComponent().getClassName());
        }
        // Screens.start records the controller, so Screens.endAll tears it down after the test.
        return Screens.start(cls, next);
    }

    /**
     * Opens the screen that {@code from} started for a result, pausing and stopping {@code from}.
     */
    static <T extends Activity> ActivityController<T> openForResult(ActivityController<?> from, Class<T> cls) {
        ActivityController<T> next = open(from.get(), cls);
        // back calls restart on this caller, which needs it stopped first, so this pause and stop
        // must stay paired with back.
        from.pause().stop();
        return next;
    }

    /**
     * Once {@code screen} finishes, ends it and hands its result to {@code from}, which comes back.
     */
    static void back(ActivityController<?> screen, ActivityController<?> from) {
        // Returns after 10 s even if the screen never finishes; the result read below is then
        // whatever had been set so far.
        Screens.waitUntil(() -> screen.get().isFinishing(), 10000);
        ShadowActivity shadow = shadowOf(screen.get());
        // The screen's own intent is passed as the request, so receiveResult can match the result
        // to the call that started it.
        Intent request = screen.getIntent();
        // The shadow taken above still holds the result code and data after the destroy, so the
        // result can be handed over afterwards.
        screen.pause().stop().destroy();
        shadowOf(from.get()).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        from.restart().resume();
        Screens.settle(500);
    }

    /** A tap on an item of the main screen's toolbar menu. */
    static void menu(Activity main, int id) {
        ((Toolbar) main.findViewById(R.id.toolbar_main)).getMenu().performIdentifierAction(id, 0);
    }

    /** A tap on a view that acts on its touches (down, then up). */
    static void touch(View view) {
        // The up event is stamped 10 ms after the down, at the same point, so the view sees a
        // short tap rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.settle(300);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String texts(Activity activity) {
        return Screens.visibleTexts(activity.getWindow().getDecorView()).toString();
    }
}
