/*
 * Pairs a view with its measured visible percent, as built by VisibilityCheckTask for views that
 * meet the threshold.
 */
package unnamed;

import android.view.View;

/**
 * Defines view with it visibility percent
 */
public class ViewVisibility {
    View view;
    Long percent;

    public ViewVisibility(View view, Long percent) {
        this.view = view;
        this.percent = percent;
    }

    public Long getPercent() {
        return percent;
    }
}
