/*
 * Stand-in for sign-in with VK (its SDK is not served; see README). A sign-in service, not rebuilt:
 * auth answers that no VK account signed in, by ending the sign-in wait on the host screen.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.gartevo.users.auth.OnShadowVisibilityListener;

public class VkAuthProvider {

    public void auth(Activity activity) {
        Log.d("VkAuthProvider", "no VK account signed in");
        if (activity instanceof OnShadowVisibilityListener) {
            ((OnShadowVisibilityListener) activity).hideProgressBar();
        }
    }
}
