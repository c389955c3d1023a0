/*
 * Carries a password-confirmation reply: an integer "status" that is 0 when absent and a "message"
 * string that is null when absent, both filled by Gson.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.parser.Response;

public class ConfirmNewPasswordResponse implements Response {
    @Expose
    @SerializedName("status")
    private int mStatus;

    public int getStatus() {
        return mStatus;
    }

    @Expose
    @SerializedName("message")
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }
}
