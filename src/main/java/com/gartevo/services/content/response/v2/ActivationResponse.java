/*
 * Holds the integer status that Gson reads from the "status" key of an activation reply; it stays
 * 0 when the key is absent.
 */
package com.gartevo.services.content.response.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.parser.Response;

public class ActivationResponse implements Response {
    @Expose
    @SerializedName("status")
    private int mStatus;

    public int getStatus() {
        return mStatus;
    }
}
