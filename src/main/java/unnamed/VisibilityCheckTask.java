/*
 * Check pass posted to the tracker's handler. When tracking is enabled, it measures each tracked
 * view and splits the views into visible ones, with their percent, and hidden ones by the minimum
 * percent. It hands both lists to the listener and clears them for reuse. Exceptions are logged
 * and swallowed.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

class VisibilityCheckTask implements Runnable {

    final VisibilityTracker tracker;

    @NonNull
    private final ArrayList visibleViews;

    @NonNull
    private final ArrayList hiddenViews;

    int minPercent;

    public VisibilityCheckTask(VisibilityTracker tracker, int minVisiblePercent) {
        this.tracker = tracker;
        this.visibleViews = new ArrayList();
        this.hiddenViews = new ArrayList();
        this.minPercent = minVisiblePercent;
    }

    @Override
    public void run() {
        try {
            if (this.tracker.enabled) {
                // Clearing the flag first lets the next pre-draw schedule another check.
                this.tracker.checkScheduled = false;

                for (View view : (List<View>) tracker.trackedViews) {
                    long visibilityPercent = VisibilityCalculator.getVisiblePercent(view);

                    // The threshold is inclusive: with minPercent 50, a view at exactly 50% counts
                    // as visible.
                    if (visibilityPercent >= minPercent) {
                        this.visibleViews.add(new ViewVisibility(view, visibilityPercent));
                    } else {
                        this.hiddenViews.add(view);
                    }
                }

                if (this.tracker.listener != null) {
                    this.tracker.listener.onVisibilityChanged(this.visibleViews, this.hiddenViews);
                }
                // Both lists are reused across runs, so a listener that keeps them will see them
                // emptied.
                this.visibleViews.clear();
                this.hiddenViews.clear();
            }
        } catch (Exception exc) {
            Logger.error("VisibilityTracker", "Unexpected exception occurred while visibility checking", exc);
        }
    }
}
