/*
 * Gson model of one source-section entry, mapping the JSON "source_id" and "title" fields into
 * public strings.
 */
package com.gartevo.services.content.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SourceSectionDetailsItem {

    @SerializedName("source_id")
    @Expose
    public String mSourceId;
    @SerializedName("title")
    @Expose
    public String mTitle;
}
