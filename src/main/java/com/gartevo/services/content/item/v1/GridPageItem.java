/*
 * Holds one grid page as the array of frames parsed from the frames key, which is null when the
 * key is missing.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GridPageItem extends BaseItem {
    @Expose
    @SerializedName("frames")
    private GridFrameItem[] mGridFrameItems;

    public GridFrameItem[] getFrames() {
        return mGridFrameItems;
    }
}
