package com.gartevo.core;

import android.util.Log;

public class L {

    public static String TAG = "GarteVo-L";

    public static int e(String message) {
        return e(L.TAG, message);
    }

    public static int e(String tag, String message) {
        return e(tag, message, (Object[]) null);
    }

    /**
     * String.format runs with null args here, so a message containing format specifiers can throw;
     * d() avoids this by logging null args verbatim.
     */
    public static int e(String tag, String message, Object... args) {
        return C.DEBUG ? Log.e(tag, String.format(message, args)) : -1;
    }

    public static int d(String message) {
        return d(TAG, message);
    }

    public static int d(String tag, String message) {
        return d(tag, message, (Object[]) null);
    }

    public static int d(String tag, String message, Object... args) {
        // Returns Log.d's result when debugging, else -1 without formatting.
        return C.DEBUG ? args == null ? Log.d(tag, message) : Log.d(tag, String.format(message, args)) : -1;
    }

    public static int wtf(String tag, Throwable t) {
        return C.DEBUG ? Log.wtf(tag, t) : -1;
    }

    public static int wtf(String tag, String message) {
        return C.DEBUG ? Log.wtf(tag, message) : -1;
    }

    public static int wtf(String message) {
        return wtf(TAG, message);
    }

    public static int wtf(Throwable t) {
        return wtf(TAG, t);
    }

    public static int wtf(String tag, String message, Throwable t) {
        return C.DEBUG ? Log.wtf(tag, message, t) : -1;
    }
}
