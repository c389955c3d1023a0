/*
 * Carries ad placement settings parsed by Gson: start pages and frequencies for fullscreen and
 * grid ads, a general start page and frequency, an enable switch and a distribution object. Field
 * initializers supply defaults for keys the JSON omits, as long as Gson builds the object through
 * its implicit no-arg constructor.
 */
package com.gartevo.services.content.item.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.parser.Response;

public class AdItem extends com.gartevo.services.content.item.v1.BaseItem implements Response {
    @Expose
    @SerializedName("fullscreen_start_page")
    private int mFullscreenStartPage = 0;

    @Expose
    @SerializedName("grids_start_page")
    private int mGridsStartPage = 0;

    @Expose
    @SerializedName("fullscreen_frequency")
    private int mFullscreenFrequency = 0;

    @Expose
    @SerializedName("grids_frequency")
    private int mGridsFrequency = 0;

    /**
     * Defaults to true, so isEnable returns true when "enable" is absent.
     */
    @Expose
    @SerializedName("enable")
    private boolean mEnable = true;

    @Expose
    @SerializedName("start_page")
    private int mStartPage = 0;

    /**
     * Stays null when "ad_distribution" is absent, so callers of getDistribution must check for
     * null.
     */
    @Expose
    @SerializedName("ad_distribution")
    private Distribution mDistribution = null;

    @Expose
    @SerializedName("frequency")
    private int mFrequency = 0;

    public int getFullscreenStartPage() {
        return mFullscreenStartPage;
    }

    public int getGridsStartPage() {
        return mGridsStartPage;
    }

    public int getFullscreenFrequency() {
        return mFullscreenFrequency;
    }

    public int getGridsFrequency() {
        return mGridsFrequency;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public int getStartPage() {
        return mStartPage;
    }

    public Distribution getDistribution() {
        return mDistribution;
    }

    public int getFrequency() {
        return mFrequency;
    }

    /**
     * Holds two integer values read under the JSON keys given on its fields; each stays 0 when its
     * key is absent.
     */
    public class Distribution {
        @Expose
        @SerializedName("FruitAd")
        private int mFruitad = 0;

        @Expose
        @SerializedName("iAd")
        private int mIAd = 0;

        public int getFruitad() {
            return mFruitad;
        }

        public int getIAd() {
            return mIAd;
        }
    }

}
