/*
 * Holds an access token response parsed by Gson, handing both the token and the owner id back as
 * strings.
 */
package com.gartevo.services.content.item.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.BaseItem;

public class TokenItem extends BaseItem {
    @Expose
    @SerializedName("access_token")
    private String mAccessToken;

    @Expose
    @SerializedName("owner_id")
    private int mOwnerId;

    @Expose
    @SerializedName("expires")
    private String mExpires;

    @Expose
    @SerializedName("owner_type")
    private boolean mOwnerType;

    /**
     * The primitive int stays 0 when owner_id is missing, so this then returns "0".
     */
    public String getOwnerId() {
        return String.valueOf(mOwnerId);
    }

    /**
     * String.valueOf takes its Object overload here, so a missing access_token yields the text
     * "null" rather than a null reference.
     */
    public String getAccessToken() {
        return String.valueOf(mAccessToken);
    }
}
