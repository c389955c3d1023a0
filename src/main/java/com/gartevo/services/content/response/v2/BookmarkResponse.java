/*
 * Reads the "user_parsed_article_bookmarks" key as one BookmarkItem, whereas BookmarksResponse
 * reads the same key as an array, so each fits a different reply shape.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.user.BookmarkItem;
import com.gartevo.services.parser.Response;

public class BookmarkResponse implements Response {

    @Expose
    @SerializedName("user_parsed_article_bookmarks")
    private BookmarkItem mBookmark;

    public BookmarkItem getBookmark() {
        return mBookmark;
    }
}
