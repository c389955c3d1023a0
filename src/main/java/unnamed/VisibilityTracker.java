/*
 * Tracks views against a minimum visible percent. A pre-draw listener on the activity's decor view
 * calls scheduleCheck before each frame, and adding a view does the same. scheduleCheck posts at
 * most one VisibilityCheckTask until that task runs and clears checkScheduled. Destroy clears the
 * views and pending messages and detaches the listener.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Track view visibility and notify the listener. The visibility checking engine
 * it starts with pre-draw view tree listener.
 */
public class VisibilityTracker {

    @Nullable
    VisibilityListener listener;

    @NonNull
    final List trackedViews;

    @NonNull
    private final Handler handler;

    @NonNull
    final WeakReference rootView;

    int minVisiblePercent;

    private long lastCheckTime;

    private final int throttleMs = 1000;

    boolean enabled = true;

    /**
     * Set while a check is queued, so a burst of pre-draw calls posts only one task.
     */
    boolean checkScheduled;

    @Nullable
    ViewTreeObserver.OnPreDrawListener preDrawListener;

    public VisibilityTracker(@NonNull Activity activity, int minVisiblePercent) {
        // The Handler is created on the calling thread, so that thread needs a Looper and is the
        // one that runs the checks.
        this(activity, minVisiblePercent, new Handler());
    }

    VisibilityTracker(@NonNull Activity activity, int minVisiblePercent, @NonNull Handler handler) {
        this.trackedViews = new ArrayList();
        this.handler = handler;
        this.minVisiblePercent = minVisiblePercent;
        View decorView = activity.getWindow().getDecorView();
        this.rootView = new WeakReference(decorView);
        ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        // With a dead observer no pre-draw listener is added, so checks are scheduled only when
        // track is called.
        if (!viewTreeObserver.isAlive()) {
            Logger.warning("VisibilityTracker", "Visibility Tracker was unable to track views because the root view tree observer was not alive");
        } else {
            this.preDrawListener = new PreDrawListener(this);
            viewTreeObserver.addOnPreDrawListener(this.preDrawListener);
        }
    }

    private void reset() {
        this.trackedViews.clear();
        this.handler.removeMessages(0);
        this.checkScheduled = false;
    }

    public void pause() {
        // Pausing blocks new checks and makes queued ones do nothing; tracked views are kept.
        this.enabled = false;
    }

    public void track(View view) {
        this.trackedViews.add(view);
        this.scheduleCheck();
    }

    public void setListener(@Nullable VisibilityListener listener) {
        this.listener = listener;
    }

    public void resume() {
        this.enabled = true;
        // A task that runs while paused returns before clearing checkScheduled, so resume clears
        // it to let checks be posted again.
        this.checkScheduled = false;
    }

    public void destroy() {
        this.reset();
        View view = (View)this.rootView.get();
        if (view != null) {
            view.refreshDrawableState();
            view.buildDrawingCache();
        }
        // The listener is removed only through a live observer of a root view that still exists;
        // in every case the reference is dropped.
        if (this.preDrawListener != null) {
            if (view != null) {
                ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.removeOnPreDrawListener(this.preDrawListener);
                }
            }
            this.preDrawListener = null;
        }
        this.listener = null;
    }

    void scheduleCheck() {
        if (this.enabled) {
            lastCheckTime = System.currentTimeMillis();

            if (!checkScheduled) {
                checkScheduled = true;
                handler.post(new VisibilityCheckTask(this, this.minVisiblePercent));
            }
        }
    }
}
