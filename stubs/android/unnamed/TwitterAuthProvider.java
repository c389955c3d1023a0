/*
 * Stand-in for sign-in with Twitter (its SDK is not served; see README). A sign-in service, not rebuilt:
 * auth answers that no Twitter account signed in, by ending the sign-in wait on the host screen.
 */
package unnamed;

public class TwitterAuthProvider extends NoAccountAuthProvider {

    public TwitterAuthProvider() {
        super("Twitter");
    }
}
