package com.gartevo.base.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.gartevo.base.service.ServerService;
import com.gartevo.base.service.UpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.Screens;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does for the older generation what the system does and Robolectric does not: binds ServerService
 * for the activities that bind it, and runs the UpdateService intents they start.
 */
public final class ClassicHost {
    private static int startId;
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED = new java.util.ArrayList<>();

    private ClassicHost() {
    }

    /**
     * Drops the app singletons that a previous test left bound to its own application and files
     * (static state outlives a test in one Robolectric run), then binds ServerService.
     */
    public static void reset() throws Exception {
        resetParse();
        testsupport.AppState.reset();
        java.lang.reflect.Field updates = Class.forName("com.gartevo.base.manager.UpdateManager").getDeclaredField("sUpdateManager");
        updates.setAccessible(true);
        updates.set(null, null);
        UpdateService.sUpdateCode = UpdateService.UPDATE_IS_STOPPED_CODE;
        com.gartevo.head.fragment.PageFragment.savedPosition = 0;
        com.gartevo.category.manager.CategoryManager.getInstance(RuntimeEnvironment.getApplication()).initialize();
        bindServerService();
    }

    /**
     * The first start as a user makes it: the launcher, the first three topics, "go to news";
     * returns the magazine once it shows its pages.
     */
    public static HeadActivity openMagazine() {
        Activity zero = launch(ZeroActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity topics = follow(zero, 20000);
        android.widget.GridView grid = topics.findViewById(com.gartevo.base.R.id.topics_grid);
        Screens.waitUntil(() -> grid.getChildCount() >= 3, 5000);
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).findViewById(com.gartevo.base.R.id.topic_selected).performClick();
        }
        topics.findViewById(com.gartevo.base.R.id.go_to_news).performClick();
        HeadActivity head = (HeadActivity) follow(topics, 20000);
        waitUntil(() -> pageFragment(head).getPageAdapter() != null, 10000);
        return head;
    }

    /**
     * Lets animations that advance while the window draws (a drawer sliding open) run their
     * frames: draws the window and moves the clock on, frame by frame.
     */
    public static void animate(Activity activity, long ms) {
        android.view.View root = activity.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(
                Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        for (long t = 0; t < ms; t += 16) {
            root.draw(new android.graphics.Canvas(bitmap));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    public static com.gartevo.head.fragment.PageFragment pageFragment(HeadActivity head) {
        return (com.gartevo.head.fragment.PageFragment) head.getSupportFragmentManager().findFragmentByTag(HeadActivity.HEAD_FRAGMENT_TAG);
    }

    /**
     * Each test's Application calls Parse.initialize, which the library refuses a second time in
     * one JVM: its own reset of the plugins undoes it (before the application is made, and after).
     */
    public static void resetParse() throws Exception {
        java.lang.reflect.Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    /** Hands a real ServerService binder to every bindService of the app. */
    public static void bindServerService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ServerService.class);
        Service service = Robolectric.buildService(ServerService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServerService.class), service.onBind(intent));
    }

    /** Runs each UpdateService intent started so far (on its own worker thread, as on a device). */
    public static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (UpdateService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, ++startId);
            }
        }
    }

    /** Runs services and the main looper until the condition holds. */
    public static boolean waitUntil(java.util.concurrent.Callable<Boolean> condition, long ms) {
        return Screens.waitUntil(() -> {
            runStartedServices();
            return condition.call();
        }, ms);
    }

    /** Creates, starts and resumes an activity as the system would; endScreens ends it. */
    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Like Screens.follow, with the started services run meanwhile. */
    public static Activity follow(Activity from, long ms) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, ms);
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(cls, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Ends the screens a test opened, so that their pagers and receivers, bound to the magazine's
     * shared state, do not act in the next test.
     */
    public static void endScreens() {
        java.util.List<org.robolectric.android.controller.ActivityController<?>> opened = new java.util.ArrayList<>(OPENED);
        OPENED.clear();
        for (org.robolectric.android.controller.ActivityController<?> controller : opened) {
            android.arch.lifecycle.Lifecycle lifecycle = ((android.arch.lifecycle.LifecycleOwner) controller.get()).getLifecycle();
            if (lifecycle.getCurrentState().isAtLeast(android.arch.lifecycle.Lifecycle.State.RESUMED)) {
                controller.pause();
            }
            if (lifecycle.getCurrentState().isAtLeast(android.arch.lifecycle.Lifecycle.State.STARTED)) {
                controller.stop();
            }
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
    }
}
