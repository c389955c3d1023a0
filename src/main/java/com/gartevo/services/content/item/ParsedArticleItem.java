/*
 * Gson model of a parsed article whose JSON "rel" object is read into a ParsedArticleRelItem and
 * returned by the getter.
 */
package com.gartevo.services.content.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.BaseItem;

public class ParsedArticleItem extends BaseItem {

    @SerializedName("rel")
    @Expose
    private ParsedArticleRelItem mParsedArticleRelItem;


    public ParsedArticleRelItem getParsedArticleRelItem() {
        return mParsedArticleRelItem;
    }
}
