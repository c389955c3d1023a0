/*
 * Gson model of one source entry, mapping the JSON "id" and "name" fields into public strings.
 */
package com.gartevo.services.content.item;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v2.BaseItem;

public class SourceDetailsItem extends BaseItem {

    @SerializedName("id")
    @Expose
    public String mId;
    @SerializedName("name")
    @Expose
    public String mName;
}
