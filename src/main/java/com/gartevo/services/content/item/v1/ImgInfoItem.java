/*
 * Carries an image's height and width as floats, which Gson parses from the "height" and "width"
 * keys and the getters return unchanged.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImgInfoItem extends BaseItem {
  @Expose
  @SerializedName("height")
  private float mHeight;
  @Expose
  @SerializedName("width")
  private float mWidth;

  public float getHeight() {
    return mHeight;
  }

  public float getWidth() {
    return mWidth;
  }
}
