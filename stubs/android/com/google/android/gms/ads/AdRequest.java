/*
 * Stand-in for the Google Mobile Ads request (play-services-ads is not served; see README).
 * The ad stand-in serves no ad, so a request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            // Drops the id; the real builder keeps it.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
