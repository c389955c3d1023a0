/*
 * Holds a rectangle that Gson reads from JSON: top, left, right and bottom edges plus width and
 * height, each a float under the lowercase key of the same name. The getters return the values as
 * parsed.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GridPositionItem extends BaseItem {
  /**
   * A key missing from the JSON leaves its float at 0. Width and height are stored as given and
   * are never derived from the edges.
   */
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
}
