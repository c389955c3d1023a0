package unnamed;

import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.view.View;

class VisibilityCalculator {

    private static final Rect visibleRect = new Rect();

    /**
     * Get the view visibility percent
     *
     * @param view target view
     * @return the percent of visibility (from 0 if it is invisible to 100 if it is completely visible)
     */
    public static long getVisiblePercent(@Nullable View view) {
        if (view != null &&
                view.getVisibility() == View.VISIBLE &&
                view.getParent() != null &&
                view.getGlobalVisibleRect(visibleRect)) {

            // Areas use long math so large views do not overflow int.
            final long visibleArea = visibleRect.height() * (long) visibleRect.width();
            final long totalArea = view.getHeight() * (long) view.getWidth();

            // Example: a 200x100 view with a 200x50 visible part gives 50; zero-sized views give
            // 0.
            return totalArea > 0 ? Math.round(100 * (visibleArea * 1d / totalArea)) : 0;
        }
        return 0;
    }
}
