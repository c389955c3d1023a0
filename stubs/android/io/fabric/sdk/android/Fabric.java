/*
 * Stand-in for the Fabric SDK (not served; see README). A crash-reporting service, not rebuilt:
 * with() only notes the kits in the log; no report is ever sent.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d("Fabric", "kit " + kit.getClass().getSimpleName() + " started; reports stay on the device");
        }
    }
}
