/*
 * Stand-in for the Flurry Analytics SDK (its 6.x API with init(Context, String) is not served; see README).
 * An analytics service, not rebuilt: events are written to the log only, nothing is sent.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static boolean logEnabled;

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
        // init only logs; the real SDK starts a session with this key.
        if (logEnabled) {
            Log.d(TAG, "init, key " + apiKey);
        }
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void logEvent(String eventName) {
        if (logEnabled) {
            Log.d(TAG, eventName);
        }
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        if (logEnabled) {
            Log.d(TAG, eventName + " " + parameters);
        }
    }
}
