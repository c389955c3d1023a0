/*
 * Stand-in for sign-in with Facebook (its SDK is not served; see README). A sign-in service, not rebuilt:
 * auth answers that no Facebook account signed in, by ending the sign-in wait on the host screen.
 */
package unnamed;

public class FacebookAuthProvider extends NoAccountAuthProvider {

    public FacebookAuthProvider() {
        super("Facebook");
    }
}
