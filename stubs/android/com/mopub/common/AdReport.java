/*
 * Stand-in for the MoPub SDK's report of an ad response (MoPub is not served; see
 * com.mopub.mobileads.MoPubInterstitial, which never has one to give).
 */
package com.mopub.common;

public class AdReport {

    private final String responseString;

    public AdReport(String responseString) {
        this.responseString = responseString;
    }

    public String getResponseString() {
        return responseString;
    }
}
