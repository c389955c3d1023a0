/*
 * Wraps the user map of a comment's relation block, keyed by string. It hands the map out raw, so
 * callers such as CommentItem.getUser must cast its values.
 */
package com.gartevo.services.content.item.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.BaseItem;

import java.util.Map;

public class CommentRelItem extends BaseItem {
    @Expose
    @SerializedName("user")
    Map<String, UserItem> mUser;

    public CommentRelItem(Map<String, UserItem> mUser) { this.mUser = mUser; }

    public Map getUser() { return mUser; }
}
