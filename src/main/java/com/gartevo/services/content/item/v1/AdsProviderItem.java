/*
 * Gson model of an ad network entry: its id, name and URL, each read from the JSON key of the same
 * name and exposed through getters only. A field stays null when its key is missing.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one entry of "ads_providers": the network that serves an ad.
 */
public class AdsProviderItem extends BaseItem {
    @Expose
    @SerializedName("id")
    private String mId;

    @Expose
    @SerializedName("name")
    private String mName;

    @Expose
    @SerializedName("url")
    private String mUrl;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }
}
