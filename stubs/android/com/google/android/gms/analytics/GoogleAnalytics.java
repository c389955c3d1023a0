/*
 * Stand-in for Google Analytics v4 (its classes live in play-services-analytics-impl, which no registry
 * here serves; see README). An analytics service, not rebuilt: trackers write their hits to the log.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** @param configResId the tracker's xml resource */
    public Tracker newTracker(int configResId) {
        // Ignores the resource that the real tracker reads its settings from.
        return new Tracker();
    }
}
