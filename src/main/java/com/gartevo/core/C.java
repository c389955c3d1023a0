/*
 * Holds app-wide constants: tags for views hidden off each edge, a default ARGB_8888 bitmap
 * config, and the mutable DEBUG switch that L checks before each log call.
 */
package com.gartevo.core;

import android.graphics.Bitmap;

public class C {

    public interface View {
        public static final String GONE_ON_TOP = "gone_on_top";
        public static final String GONE_ON_RIGHT = "gone_on_right";
        public static final String GONE_ON_BOTTOM = "gone_on_bottom";
        public static final String GONE_ON_LEFT = "gone_on_left";
    }

    public static boolean DEBUG = false;
    public static Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
}
