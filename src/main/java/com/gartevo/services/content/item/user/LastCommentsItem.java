/*
 * Extends the content item with the most recent comment parsed from last_comment, overriding the
 * inherited getLastComment so that this value is what callers see.
 */
package com.gartevo.services.content.item.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.ContentItem;

public class LastCommentsItem extends ContentItem {
    @Expose
    @SerializedName("last_comment")
    private CommentItem mLastComment;

    @Override
    public CommentItem getLastComment() {
        return mLastComment;
    }
}
