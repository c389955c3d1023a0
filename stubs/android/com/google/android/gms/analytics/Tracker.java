/*
 * Stand-in for a Google Analytics v4 tracker (not served; see GoogleAnalytics): hits go to the log only.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private String screenName;

    Tracker() {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d("Tracker", "screen " + screenName + ": " + hit);
    }
}
