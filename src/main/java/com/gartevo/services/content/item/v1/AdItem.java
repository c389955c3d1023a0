/*
 * Describes one advertisement read from JSON by Gson. It holds ids for the ad, provider, type and
 * campaign, portrait and landscape images, a target URL or web content URL, and several analytics
 * URLs. Instances are read-only through getters and sort by timestamp with id as the tie-breaker,
 * so lists of ads can be ordered chronologically.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// Ad
public class AdItem extends BaseItem implements Comparable<AdItem> {
    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("provider_id")
    private String mProviderId;

    @Expose
    @SerializedName("type_id")
    private String mTypeId;

    @Expose
    @SerializedName("campaign_id")
    private String mCampaignId;

    @Expose
    @SerializedName("img")
    private String mImg;

    @Expose
    @SerializedName("url")
    private String mUrl;

    /**
     * Raw integer flag from JSON; isNativeUrl treats only the value 1 as true, so 0, 2 or a
     * missing key all read as false.
     */
    @Expose
    @SerializedName("is_native_url")
    private int mIsNativeUrl;

    @Expose
    @SerializedName("web_content_url")
    private String mWebContentUrl;

    @Expose
    @SerializedName("timestamp")
    private long mTimestamp;

    @Expose
    @SerializedName("img_landscape")
    private String mImgLandscape;

    @Expose
    @SerializedName("analytics_url")
    private String mAnalyticsUrl;

    @Expose
    @SerializedName("external_analytics_url_on_click")
    private String mExternalAnalyticsUrlOnClick;

    @Expose
    @SerializedName("external_analytics_url_on_fullscreen_view")
    private String mExternalAnalyticsUrlOnFullscreenView;

    @Expose
    @SerializedName("external_analytics_url_on_grid_view")
    private String mExternalAnalyticsUrlOnGridView;

    public String getId() {
        return mId;
    }

    public String getCampaignId() {
        return mCampaignId;
    }

    public String getProviderId() {
        return mProviderId;
    }

    public String getTypeId() {
        return mTypeId;
    }

    public String getImg() {
        return mImg;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getWebContentUrl() {
        return mWebContentUrl;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getImgLandscape() {
        return mImgLandscape;
    }

    public String getAnalyticsUrl() {
        return mAnalyticsUrl;
    }

    public boolean isNativeUrl() {
        return (1 == mIsNativeUrl);
    }

    public String getExternalAnalyticsUrlOnClick() {
        return mExternalAnalyticsUrlOnClick;
    }

    public String getExternalAnalyticsUrlOnFullscreenView() {
        return mExternalAnalyticsUrlOnFullscreenView;
    }

    public String getExternalAnalyticsUrlOnGridView() {
        return mExternalAnalyticsUrlOnGridView;
    }

    @Override
    public int compareTo(AdItem ai) {
        int compare = Long.compare(mTimestamp, ai.mTimestamp);
        if (0 == compare) {
            if (null != mId)
                compare = mId.compareTo(ai.mId);
        }
        return compare;
    }
}
