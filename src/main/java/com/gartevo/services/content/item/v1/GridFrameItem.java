/*
 * Describes one frame of a grid page, with a portrait and a landscape variant of each setting:
 * frame type, position and list of borders. The getters hand back the parsed values unchanged, so
 * choosing the plain or landscape getter by orientation is left to the caller. A missing key
 * leaves its field null rather than falling back to the other variant.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GridFrameItem extends BaseItem {
    @Expose
    @SerializedName("frame_type")
    private String mGridFrameType;

    @Expose
    @SerializedName("frame_type_landscape")
    private String mGridFrameTypeLandscape;

    @Expose
    @SerializedName("position")
    private GridPositionItem mGridPositionItem;

    @Expose
    @SerializedName("position_landscape")
    private GridPositionItem mGridPositionLandscapeItem;

    @Expose
    @SerializedName("borders")
    private GridBorderItem[] mGridBorderItems;

    @Expose
    @SerializedName("borders_landscape")
    private GridBorderItem[] mGridBorderLandItems;

    public GridBorderItem[] getBorders() { return mGridBorderItems; }

    public GridBorderItem[] getBordersLand() { return mGridBorderLandItems; }

    public String getFrameType() { return mGridFrameType; }

    public String getFrameTypeLandscape() { return mGridFrameTypeLandscape; }

    public GridPositionItem getPosition() { return mGridPositionItem; }

    public GridPositionItem getPositionLandscape() { return mGridPositionLandscapeItem; }
}
