/*
 * Gson model of an article's "rel" object: the "source" and "source_section" JSON objects become
 * maps from their keys to source and source-section details.
 */
package com.gartevo.services.content.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.BaseItem;

import java.util.Map;

public class ParsedArticleRelItem extends BaseItem {

    @SerializedName("source")
    @Expose
    public Map<String, SourceDetailsItem> mSourceDetails;
    @SerializedName("source_section")
    @Expose
    public Map<String, SourceSectionDetailsItem> mSourceSectionDetails;

}
