/*
 * Wraps the "suggests" array as SuggestItem objects; unlike the other replies, its field is
 * package-visible and a setter lets callers replace the parsed array.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.SuggestItem;
import com.gartevo.services.parser.Response;

public class SearchSuggestsResponse implements Response {

    @Expose
    @SerializedName("suggests")
    SuggestItem[] seggests;

    public SuggestItem[] getSeggests() {
        return seggests;
    }

    public void setSeggests(SuggestItem[] seggests) {
        this.seggests = seggests;
    }
}
