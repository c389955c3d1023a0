/*
 * Loads a drawable resource and sets its bounds to its intrinsic size, so it can be drawn or
 * measured at once.
 */
package com.gartevo.core.utils;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

/**
 * Drawable helpers.
 */
public class DrawableUtils {

    /**
     * The drawable comes with bounds set to its intrinsic size, so callers can measure it by
     * getBounds().
     */
    public static Drawable getResourceDrawable(Resources resources, int id) {
        Drawable drawable = ResourcesCompat.getDrawable(resources, id, null);
        // A null drawable is passed through unchanged. A drawable with no intrinsic size reports
        // -1, which gives bounds (0, 0, -1, -1).
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
