/*
 * Keeps tests in step with an app that works on real background threads. waitUntil repeatedly
 * idles the main looper and polls a condition, and settle, next and follow are built on it. Every
 * activity set up through start is recorded in OPENED. endAll then pauses, stops and destroys
 * those activities in lifecycle order and waits for both AsyncTask pools to drain. visibleTexts
 * walks the view tree depth first to collect the shown text.
 */
package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a device would between taps: the main looper, and the loaders and tasks that work
 * on real background threads, until a condition holds; follows the activities the app starts.
 */
public final class Screens {

    /**
     * Shared by all tests in the process; endAll copies and clears it before ending the screens.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    private Screens() {
    }

    /** Lets the main looper run until the condition holds or the time is up; returns the condition. */
    public static boolean waitUntil(Callable<Boolean> condition, long timeoutMillis) {
        // The condition is checked after each looper pass before the deadline is tested, so even a
        // zero timeout gives one check.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            // Runs every task queued on the main looper, including results posted by background
            // threads since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                // The 20 ms sleep gives background threads time to post work between looper
                // passes.
                Thread.sleep(20);
            } catch (Exception e) {
                // An exception from the condition, or an interruption of the sleep, fails the test
                // at once.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app settle for the given time. */
    public static void settle(long millis) {
        // A condition that never holds turns waitUntil into a timed run of the main looper.
        waitUntil(() -> false, millis);
    }

    /** Creates, starts and resumes an activity as the system would for this intent; endAll ends it. */
    public static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(controller);
        return controller;
    }

    /** The activity that {@link #start} made. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return start(cls, intent).get();
    }

    /**
     * Ends the screens a test opened and lets the loaders they started finish, so that none of them
     * answers into the next test (through its own test's application, or the app's shared state).
     */
    public static void endAll() {
        // Copied and cleared first, so a screen started during teardown cannot change the list
        // being walked.
        List<ActivityController<?>> opened = new ArrayList<>(OPENED);
        OPENED.clear();
        for (ActivityController<?> controller : opened) {
            Activity activity = controller.get();
            // Screens that are already destroyed, such as those Flows.back ended, are skipped.
            if (activity.isDestroyed()) {
                continue;
            }
            if (activity instanceof LifecycleOwner) {
                Lifecycle.State state = ((LifecycleOwner) activity).getLifecycle().getCurrentState();
                // A resumed activity is paused, and because resumed is at least started it is then
                // stopped too, giving the pause, stop, destroy order.
                if (state.isAtLeast(Lifecycle.State.RESUMED)) {
                    controller.pause();
                }
                if (state.isAtLeast(Lifecycle.State.STARTED)) {
                    controller.stop();
                }
            }
            controller.destroy();
        }
        // Waits up to 20 s for both the framework AsyncTask pool and the support library's
        // ModernAsyncTask pool to empty; the latter is reached by reflection.
        waitUntil(() -> idle(AsyncTask.THREAD_POOL_EXECUTOR)
                && idle(Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR").get(null)), 20000);
    }

    private static boolean idle(Object executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        // A pool counts as idle when no thread is running a task and none is queued.
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /** Waits until {@code from} starts another activity; returns the intent it sent, or null if none starts in time. */
    public static Intent next(Activity from, long timeoutMillis) {
        final Intent[] next = new Intent[1];
        // The intent is captured inside the condition because getNextStartedActivity takes it off
        // the queue; the result stays null if the timeout passes.
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMillis);
        return next[0];
    }

    /**
     * Waits until {@code from} starts another activity, then launches it with the intent it sent;
     * returns null if none starts in time.
     */
    public static Activity follow(Activity from, long timeoutMillis) {
        Intent next = next(from, timeoutMillis);
        // The started activity is created, started and resumed, and recorded for endAll.
        return next == null ? null : launch(next);
    }

    /** Launches the activity that the intent names. */
    public static Activity launch(Intent next) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view ends the walk of its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text is trimmed, and blank text is skipped.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
