/*
 * Deserialized reply that maps the "comments" JSON array to CommentItem objects; getComments
 * returns the array as parsed, or null if the key is absent.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.services.parser.Response;

public class ArticleCommentsResponse implements Response {

    @Expose
    @SerializedName("comments")
    private CommentItem[] mComments;

    public CommentItem[] getComments() {
        return mComments;
    }
}
