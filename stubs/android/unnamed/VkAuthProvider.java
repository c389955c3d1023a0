/*
 * Stand-in for sign-in with VK (its SDK is not served; see README). A sign-in service, not rebuilt:
 * auth answers that no VK account signed in, by ending the sign-in wait on the host screen.
 */
package unnamed;

public class VkAuthProvider extends NoAccountAuthProvider {

    public VkAuthProvider() {
        super("VK");
    }
}
