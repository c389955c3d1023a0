/*
 * Gson model of a rectangle given by two corners, (x1, y1) and (x2, y2), read from the keys of
 * those names. A missing key leaves its coordinate at 0. The getters return the values exactly as
 * parsed, with no reordering of the corners.
 */
package com.gartevo.services.content.item.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one face rectangle of a main image, in pixels of that image.
 */
public class FaceItem {
  @Expose
  @SerializedName("x1")
  private int mX1;
  @Expose
  @SerializedName("x2")
  private int mX2;
  @Expose
  @SerializedName("y1")
  private int mY1;
  @Expose
  @SerializedName("y2")
  private int mY2;

  public int getX1() {
    return mX1;
  }

  public int getX2() {
    return mX2;
  }

  public int getY1() {
    return mY1;
  }

  public int getY2() {
    return mY2;
  }
}
