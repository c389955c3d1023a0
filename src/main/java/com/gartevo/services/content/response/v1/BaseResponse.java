/*
 * Generic v1 reply: Gson fills the typed "data" payload and an integer "success" flag. Subclasses
 * only choose T.
 */
package com.gartevo.services.content.response.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.parser.Response;

public abstract class BaseResponse<T> implements Response {

	@SerializedName("data")
	@Expose
	private T mData;

    @SerializedName("success")
    @Expose
    private int mSuccess = 0;

    /**
     * Only exactly 1 counts; for example, 2 or 0 both give false.
     */
    public boolean isSuccess(){
        return mSuccess == 1;
    }

    public T getData() {
        return mData;
    }
}
