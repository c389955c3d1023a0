/*
 * Holds face data for a main image parsed by Gson: an array of FaceItem under "faces" and a single
 * FaceItem under "faces_area". Each is null when its key is absent.
 */
package com.gartevo.services.content.item.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MainImgDataItem {
  @Expose
  @SerializedName("faces")
  private FaceItem[] mFaces;
  @Expose
  @SerializedName("faces_area")
  private FaceItem mFacesArea;

  public FaceItem[] getFaces() {
    return mFaces;
  }

  public FaceItem getFacesArea() {
    return mFacesArea;
  }
}
