/*
 * Generic reply envelope with an integer "success" flag and a "data" payload whose type T each
 * subclass chooses, both filled by Gson from the matching JSON keys.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.parser.Response;

public class BaseResponse<T> implements Response {

    @Expose
    @SerializedName("success")
    private int mSuccess = 0;

    /**
     * Only exactly 1 counts as success, so a missing key (leaving the default 0) or a value such
     * as 2 reads as failure.
     */
    public boolean isSuccess() {
        return mSuccess == 1;
    }

    @Expose
    @SerializedName("data")
    private T mData;

    public T getData() {
        return mData;
    }
}
