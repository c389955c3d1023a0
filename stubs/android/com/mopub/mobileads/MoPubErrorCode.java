/*
 * Stand-in for the MoPub SDK's load error codes (MoPub is not served; see MoPubInterstitial).
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * The real enum has many more codes.
     */
    NO_FILL
}
