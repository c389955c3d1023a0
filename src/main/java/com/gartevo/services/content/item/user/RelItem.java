/*
 * Holds a relation block with a single user object and a map of article content items keyed by
 * string. The map getter returns it as a raw Map, so its values need a cast to ContentItem.
 */
package com.gartevo.services.content.item.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.BaseItem;
import com.gartevo.services.content.item.v2.ContentItem;

import java.util.Map;

public class RelItem extends BaseItem {
    @Expose
    @SerializedName("user")
    private UserItem mUser;

    @Expose
    @SerializedName("article")
    public Map<String, ContentItem> mArticle;

    public UserItem getUser() {
        return mUser;
    }

    public Map getArticle() { return mArticle; }
}
