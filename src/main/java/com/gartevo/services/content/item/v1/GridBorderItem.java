/*
 * Describes one border of a grid frame: color, size, alpha, margin and type. Every value,
 * including the numeric-looking size, alpha and margin, is kept as the raw JSON string, so whoever
 * draws the border must parse it. A missing key leaves the field null.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GridBorderItem extends BaseItem{

    @Expose
    @SerializedName("color")
    private String mColor;

    @Expose
    @SerializedName("size")
    private String mSize;

    @Expose
    @SerializedName("alpha")
    private String mAlpha;

    @Expose
    @SerializedName("margin")
    private String mMargin;

    @Expose
    @SerializedName("type")
    private String mType;


    public String getAlpha() {
        return mAlpha;
    }

    public String getColor() {
        return mColor;
    }

    public String getMargin() {
        return mMargin;
    }

    public String getSize() {
        return mSize;
    }

    public String getType() {
        return mType;
    }
}
