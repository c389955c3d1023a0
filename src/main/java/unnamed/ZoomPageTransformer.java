/*
 * Animates ViewPager pages during a swipe, where position 0 is the centered page, -1 is one page
 * to the left and 1 is one page to the right.
 */
package unnamed;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 1.0f;

    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();

        if (position < -1) {
            // pages far off-screen to the left are left untouched
        } else if (position <= 0) {
            view.setAlpha(1-position);
            // Shifting right by the width times -position cancels the scroll: a page at -0.5 with
            // width 400 moves 200 pixels back and stays in place.
            view.setTranslationX(pageWidth * -position);
            // With MIN_SCALE at 1.0 this always evaluates to 1, so no zoom is applied.
            float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else if (position <= 1) {
            view.setAlpha(1);
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        } else {
                // Pages more than one page to the right are hidden.
                view.setAlpha(0);
        }
    }
}
