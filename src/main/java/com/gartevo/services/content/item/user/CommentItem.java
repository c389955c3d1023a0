/*
 * Represents one comment, possibly with nested replies, filled from JSON by Gson and also built or
 * edited in code through its setters. Replies sit in children as further CommentItem objects, so a
 * thread forms a tree. The author is reached through rel, whose user map getUser unwraps. It also
 * implements the parser's Response type, so it can be returned directly as a parsed result.
 */
package com.gartevo.services.content.item.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.BaseItem;
import com.gartevo.services.parser.Response;

import java.util.Arrays;

public class CommentItem extends BaseItem implements Response {
    @Expose
    @SerializedName("id")
    String mId;

    @Expose
    @SerializedName("text")
    String mText;

    @Expose
    @SerializedName("updated_by")
    String mUpdatedBy;

    @Expose
    @SerializedName("rel")
    CommentRelItem mRel;

    @Expose
    @SerializedName("timestamp")
    long mTimestamp;

    @Expose
    @SerializedName("children")
    CommentItem[] mChildren;

    @Expose
    @SerializedName("article_id")
    String mArticleId;

    @Expose
    @SerializedName("disabled")
    boolean mIsDisabled;

    boolean isParent;

    public String getArticleId() {
        return mArticleId;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getId() {
        return mId;
    }

    public String getText() {
        return mText;
    }

    public CommentRelItem getRel() {
        return mRel;
    }

    /**
     * Returns the first value of the rel user map by converting the values to an array and taking
     * index 0. A null rel or map throws NullPointerException, and an empty map throws
     * ArrayIndexOutOfBoundsException. With several entries, the one chosen follows the map's
     * iteration order.
     */
    public UserItem getUser() {
        return (UserItem) getRel().getUser().values().toArray()[0];
    }

    public CommentItem[] getChildren() {
        return mChildren;
    }

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean parent) {
        isParent = parent;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setText(String text) {
        mText = text;
    }

    public void setUpdatedBy(String updatedBy) {
        mUpdatedBy = updatedBy;
    }

    public void setRel(CommentRelItem rel) {
        mRel = rel;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public void setChildren(CommentItem[] children) {
        mChildren = children;
    }

    public void setArticleId(String articleId) {
        mArticleId = articleId;
    }

    public boolean isDisabled() {
        return mIsDisabled;
    }

    @Override
    public String toString() {
        // Children are printed with Arrays.toString, which calls each child's toString, so a whole
        // reply tree prints recursively; mIsDisabled is left out.
        return "CommentItem{" +
                "mId='" + mId + '\'' +
                ", mText='" + mText + '\'' +
                ", mUpdatedBy='" + mUpdatedBy + '\'' +
                ", mRel=" + mRel +
                ", mTimestamp=" + mTimestamp +
                ", mChildren=" + Arrays.toString(mChildren) +
                ", mArticleId='" + mArticleId + '\'' +
                ", isParent=" + isParent +
                '}';
    }

}
