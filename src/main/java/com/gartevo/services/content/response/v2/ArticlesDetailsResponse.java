/*
 * Adds a top-level "parsed_articles" array of ParsedArticleItem beside the success flag and data
 * payload it inherits from BaseResponse, which it extends without a type argument.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.ParsedArticleItem;

public class ArticlesDetailsResponse extends BaseResponse {

    @Expose
    @SerializedName("parsed_articles")
    private ParsedArticleItem[] mParsedArticles;

    public ParsedArticleItem[] getParsedArticles() {
        return mParsedArticles;
    }
}
