/*
 * Gson model of a user account, filled from the JSON key named on each field. Only the username
 * can be changed after parsing; the other fields have getters only.
 */
package com.gartevo.services.content.item.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.BaseItem;

/**
 * Gson model of a user: the author of a comment, the owner of a bookmark or the account just signed
 * up.
 */
public class UserItem extends BaseItem {
    /**
     * A response without "id" leaves this at 0.
     */
    @Expose
    @SerializedName("id")
    private long mId;

    @Expose
    @SerializedName("username")
    private String mUsername;

    @Expose
    @SerializedName("avatar_url")
    private String mAvatarUrl;

    @Expose
    @SerializedName("email")
    private String mEmail;

    /**
     * Null when the response has no "activation_code" key.
     */
    @Expose
    @SerializedName("activation_code")
    private String mActivationCode;

    public long getId() {
        return mId;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getActivationCode() {
        return mActivationCode;
    }
}
