/*
 * Holds one int constant and a static method writing a fixed debug log line.
 */
package com.gartevo.services;

import android.util.Log;

public class C {
    public static final int C = 1;

    public static void l() {
        Log.d("devtag", "HELLO, FROM TEST");
    }
}
