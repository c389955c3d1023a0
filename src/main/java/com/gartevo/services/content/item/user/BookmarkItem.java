/*
 * Holds one bookmark record as read from JSON by Gson, mapping snake_case keys onto fields through
 * @SerializedName. The fields are exposed only through getters, so an instance is read-only after
 * parsing. Related user and article data arrive nested under rel and article.
 */
package com.gartevo.services.content.item.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.BaseItem;
import com.gartevo.services.content.item.v2.ContentItem;

public class BookmarkItem extends BaseItem {
    @Expose
    @SerializedName("parsed_article_id")
    private String mParsedArticleId;

    @Expose
    @SerializedName("user_id")
    private long mUserId;

    @Expose
    @SerializedName("app_id")
    private int mAppId;

    @Expose
    @SerializedName("pinned_timestamp")
    private long mPinnedTs;

    @Expose
    @SerializedName("subscribe_comments")
    private boolean mSubscribeComments;

    /**
     * Nested relation block; its own user and keyed article map are reached through RelItem's
     * getters.
     */
    @Expose
    @SerializedName("rel")
    private RelItem mRel;

    @Expose
    @SerializedName("article")
    private ContentItem mArticle;

    public String getParsedArticleId() {
        return mParsedArticleId;
    }

    public long getUserId() {
        return mUserId;
    }

    public int getAppId() {
        return mAppId;
    }

    public long getPinnedTs() {
        return mPinnedTs;
    }

    public boolean isSubscribeComments() {
        return mSubscribeComments;
    }

    public RelItem getRel() {
        return mRel;
    }

    public ContentItem getArticle() {
        return mArticle;
    }
}
