/*
 * Reads the "user_parsed_article_bookmarks" key as an array of BookmarkItem, for replies where
 * that key holds a list rather than the single object BookmarkResponse expects.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.user.BookmarkItem;
import com.gartevo.services.parser.Response;

public class BookmarksResponse implements Response {

    @Expose
    @SerializedName("user_parsed_article_bookmarks")
    private BookmarkItem[] mBookmarks;

    public BookmarkItem[] getBookmarks() {
        return mBookmarks;
    }
}
