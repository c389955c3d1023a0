/*
 * Holds an API error's code and message; toString renders code 404 with message "Not found" as
 * code: 404, text 'Not found'.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

// API error
public class ErrorItem extends BaseItem {
    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("message")
    public String text;

    @Override
    public String toString() {
        return String.format("code: %d, text '%s'", code, text);
    }
}
