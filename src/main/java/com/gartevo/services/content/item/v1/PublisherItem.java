/*
 * Holds a message together with lens and camera strings. Gson parses each from the key of the same
 * name, and the getters return them unchanged, or null when a key is missing.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PublisherItem extends BaseItem {
  @Expose
  @SerializedName("message")
  private String mMessage;
  @Expose
  @SerializedName("lens")
  private String mLens;
  @Expose
  @SerializedName("camera")
  private String mCamera;

  public String getMessage() {
    return mMessage;
  }

  public String getLens() {
    return mLens;
  }

  public String getCamera() {
    return mCamera;
  }
}
