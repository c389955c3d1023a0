/*
 * Holds an account token record parsed from JSON: a uuid, the token string, a source id, a
 * username, a display name, an image, an int "application" value and an expiry held as a long.
 * Every field is read through a plain getter, and nothing in the class checks the expiry or
 * inspects the token.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SocialTokenItem extends BaseItem {
  @Expose
  @SerializedName("uuid")
  private String mUuid;
  @Expose
  @SerializedName("token")
  private String mToken;
  @Expose
  @SerializedName("source_id")
  private String mSourceId;
  @Expose
  @SerializedName("username")
  private String mUsername;
  @Expose
  @SerializedName("name")
  private String mName;
  @Expose
  @SerializedName("image")
  private String mImage;
  @Expose
  @SerializedName("application")
  private int mApplication;
  /**
   * Kept as the raw long from the JSON, with no unit or time comparison applied here; a missing
   * key leaves 0.
   */
  @Expose
  @SerializedName("expires")
  private long mExpires;

  public String getUuid() {
    return mUuid;
  }

  public String getToken() {
    return mToken;
  }

  public String getSourceId() {
    return mSourceId;
  }

  public String getUsername() {
    return mUsername;
  }

  public String getName() {
    return mName;
  }

  public String getImage() {
    return mImage;
  }

  public long getExpires() {
    return mExpires;
  }

  public int getApplication() {
    return mApplication;
  }
}
