/*
 * Describes one frame placed on a page, as parsed from JSON: an id, the four edge positions,
 * width, height and a separate frame id. PageItem holds an array of these frames. Unlike the other
 * items here, this class extends nothing.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageFrameItem {
  @Expose
  @SerializedName("id")
  private String mId;
  @Expose
  @SerializedName("top")
  private float mTop;
  @Expose
  @SerializedName("left")
  private float mLeft;
  @Expose
  @SerializedName("right")
  private float mRight;
  @Expose
  @SerializedName("bottom")
  private float mBottom;
  @Expose
  @SerializedName("width")
  private float mWidth;
  @Expose
  @SerializedName("height")
  private float mHeight;
  /**
   * Read from its own "frameid" key, apart from mId, and the class never relates the two values.
   */
  @Expose
  @SerializedName("frameid")
  private String mFrameId;

  public String getId() {
    return mId;
  }

  public float getTop() {
    return mTop;
  }

  public float getLeft() {
    return mLeft;
  }

  public float getRight() {
    return mRight;
  }

  public float getBottom() {
    return mBottom;
  }

  public float getWidth() {
    return mWidth;
  }

  public float getHeight() {
    return mHeight;
  }

  public String getFrameId() {
    return mFrameId;
  }
}
