package unnamed;

import android.view.ViewTreeObserver;

/**
 * Check the view visibility on the pre-draw stage.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final VisibilityTracker tracker;

    PreDrawListener(VisibilityTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Returning true lets drawing proceed; this only queues a visibility check.
     */
    @Override
    public boolean onPreDraw() {
        this.tracker.scheduleCheck();
        return true;
    }
}
