/*
 * Deserialized reply whose "ad_settings" JSON object becomes a single AdItem, returned by getAds,
 * or null when the key is missing.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.AdItem;
import com.gartevo.services.parser.Response;

public class AdSettingsResponse implements Response {

    @Expose
    @SerializedName("ad_settings")
    private AdItem mAd;

    public AdItem getAds(){
        return mAd;
    }
}
