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
import testsupport.Servers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does for the older generation what the system does and Robolectric does not: binds ServerService
 * for the activities that bind it, and runs the UpdateService intents they start.
 */
public final class ClassicHost {
    private static int startId;
    private ClassicHost() {
    }

    /** Loads the category manager from the test's database, then binds ServerService. */
    public static void reset() throws Exception {
        com.gartevo.category.manager.CategoryManager.getInstance(RuntimeEnvironment.getApplication()).initialize();
        bindServerService();
    }

    /**
     * The first start as a user makes it: the launcher, the first three topics, "go to news";
     * returns the magazine once it shows its pages.
     */
    public static HeadActivity openMagazine() {
        Activity zero = Screens.launch(ZeroActivity.class, new Intent(Intent.ACTION_MAIN));
        Activity topics = follow(zero, 20000);
        android.widget.GridView grid = topics.findViewById(com.gartevo.base.R.id.topics_grid);
        Screens.waitUntil(() -> grid.getChildCount() >= 3, 5000);
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).findViewById(com.gartevo.base.R.id.topic_selected).performClick();
        }
        topics.findViewById(com.gartevo.base.R.id.go_to_news).performClick();
        HeadActivity head = (HeadActivity) follow(topics, 20000);
        waitUntil(() -> pageFragment(head).getPageAdapter() != null, 10000);
        // The video ad SDK, started by the magazine, asks for its optional permissions: the user declines.
        Intent asked = shadowOf(head).peekNextStartedActivity();
        if (asked != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(asked.getAction())) {
            shadowOf(head).getNextStartedActivity();
        }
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

    /** The newest request for content that the content server stand-in received, or "". */
    public static String lastContentRequest() {
        java.util.List<java.util.Map<String, String>> requests = Servers.content.recorded("requests");
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).get("uri").contains("/content?")) {
                return requests.get(i).get("uri");
            }
        }
        return "";
    }

    /** Like Screens.follow, with the started services run meanwhile. */
    public static Activity follow(Activity from, long ms) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null, ms);
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : Screens.launch(next);
    }

}
