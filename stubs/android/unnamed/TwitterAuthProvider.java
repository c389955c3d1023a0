/*
 * Stand-in for sign-in with Twitter (its SDK is not served; see README). A sign-in service, not rebuilt:
 * auth answers that no Twitter account signed in, by ending the sign-in wait on the host screen.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.gartevo.users.auth.OnShadowVisibilityListener;

public class TwitterAuthProvider {

    public void auth(Activity activity) {
        Log.d("TwitterAuthProvider", "no Twitter account signed in");
        if (activity instanceof OnShadowVisibilityListener) {
            ((OnShadowVisibilityListener) activity).hideProgressBar();
        }
    }
}
