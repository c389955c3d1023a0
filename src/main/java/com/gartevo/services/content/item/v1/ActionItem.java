/*
 * Wraps the pin block of a content item's actions, parsed by Gson into a PinItem.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActionItem extends BaseItem {
    @Expose
    @SerializedName("pin")
    private PinItem mPinItem;

    public PinItem getPin() {
        return mPinItem;
    }
}
