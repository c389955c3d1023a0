/*
 * Carries the ad details attached to a content item under ad_info: the sponsor name and three
 * analytics URLs, one per interaction, each left null when its key is missing. ContentItem holds
 * one of these, while AdItem repeats the same three URL keys at its own top level.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdInfoItem extends BaseItem {
    @Expose
    @SerializedName("external_analytics_url_on_click")
    private String mExternalAnalyticsUrlOnClick;

    @Expose
    @SerializedName("external_analytics_url_on_fullscreen_view")
    private String mExternalAnalyticsUrlOnFullscreenView;

    @Expose
    @SerializedName("external_analytics_url_on_grid_view")
    private String mExternalAnalyticsUrlOnGridView;

    @Expose
    @SerializedName("sponsor_name")
    private String mSponsorName;

    public String getExternalAnalyticsUrlOnClick() {
        return mExternalAnalyticsUrlOnClick;
    }

    public String getExternalAnalyticsUrlOnFullscreenView() {
        return mExternalAnalyticsUrlOnFullscreenView;
    }

    public String getExternalAnalyticsUrlOnGridView() {
        return mExternalAnalyticsUrlOnGridView;
    }

    public String getSponsorName() {
        return mSponsorName;
    }
}
