/*
 * Shared body of the sign-in stand-ins (Facebook, Twitter, VK; their SDKs are not served; see README). A sign-in
 * service, not rebuilt: auth answers that no account of that network signed in, by ending the sign-in wait on
 * the host screen.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.gartevo.users.auth.OnShadowVisibilityListener;

abstract class NoAccountAuthProvider {

    private final String network;

    NoAccountAuthProvider(String network) {
        this.network = network;
    }

    public void auth(Activity activity) {
        Log.d(getClass().getSimpleName(), "no " + network + " account signed in");
        if (activity instanceof OnShadowVisibilityListener) {
            ((OnShadowVisibilityListener) activity).hideProgressBar();
        }
    }
}
