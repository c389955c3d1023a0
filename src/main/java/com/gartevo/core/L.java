/*
 * Wraps android.util.Log so that a call logs only while C.DEBUG is true; otherwise it returns -1
 * without logging. Overloads without a tag use the public TAG field, and the e and d overloads all
 * lead into a varargs form that formats only when arguments are given.
 */
package com.gartevo.core;

import android.util.Log;

public class L {

    public static String TAG = "GarteVo-L";

    public static int e(String message) {
        return e(L.TAG, message);
    }

    public static int e(String tag, String message) {
        // The cast to Object[] passes a null array, not an array holding one null, which picks the
        // verbatim branch.
        return e(tag, message, (Object[]) null);
    }

    /**
     * With null args the message is logged verbatim, as in d(), so format specifiers are not interpreted.
     */
    public static int e(String tag, String message, Object... args) {
        // When args are given, String.format throws if the message has a malformed specifier or
        // needs more arguments than supplied.
        return C.DEBUG ? args == null ? Log.e(tag, message) : Log.e(tag, String.format(message, args)) : -1;
    }

    public static int d(String message) {
        return d(TAG, message);
    }

    public static int d(String tag, String message) {
        return d(tag, message, (Object[]) null);
    }

    public static int d(String tag, String message, Object... args) {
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
