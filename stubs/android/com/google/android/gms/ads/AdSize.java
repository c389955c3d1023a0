/*
 * Stand-in for the Google Mobile Ads banner size (play-services-ads is not served; see README).
 */
package com.google.android.gms.ads;

public final class AdSize {

    /** A banner as wide as the screen, its height chosen by the screen. */
    public static final AdSize SMART_BANNER = new AdSize("SMART_BANNER");

    /**
     * Only a name; real sizes hold a width and a height.
     */
    private final String name;

    private AdSize(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
