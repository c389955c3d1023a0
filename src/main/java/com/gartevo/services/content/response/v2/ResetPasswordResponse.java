/*
 * Holds the "reset_code" string from a password reset reply; getResetCode returns null when the
 * key is missing.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.parser.Response;

public class ResetPasswordResponse implements Response {

    @Expose
    @SerializedName("reset_code")
    private String mResetCode;

    public String getResetCode() {
        return mResetCode;
    }
}
