/*
 * Maps the "comments" key to ContentItem entries rather than CommentItem, so recent comments
 * arrive in the same item type used for content lists.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.ContentItem;
import com.gartevo.services.parser.Response;

public class LastCommentsResponse implements Response {
    @Expose
    @SerializedName("comments")
    private ContentItem[] mContents;

    public ContentItem[] getContents() {
        return mContents;
    }
}
