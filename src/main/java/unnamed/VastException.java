/*
 * Carries an AdErrorType with the message so callers can branch on the kind of failure, as
 * VastRequestTask does for no-banner replies.
 */
package unnamed;

public class VastException extends Exception {
    AdErrorType errorType;

    public VastException(String moduleName, AdErrorType errorType) {
        super("VASTException occurred on request " + moduleName);
        this.errorType = errorType;
    }

    public AdErrorType getErrorType() {
        return errorType;
    }
}
