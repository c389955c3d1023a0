/*
 * Describes a content source parsed by Gson: an id, an image, a name, an integer order, a site URL
 * and a thumbnail. Nothing in this class sorts by the order value; it is only returned through
 * getOrder.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SourceItem extends BaseItem {
  @Expose
  @SerializedName("id")
  private String mId;
  @Expose
  @SerializedName("img")
  private String mImg;
  @Expose
  @SerializedName("name")
  private String mName;
  /**
   * A missing "order" key leaves 0.
   */
  @Expose
  @SerializedName("order")
  private int mOrder;
  @Expose
  @SerializedName("site_url")
  private String mSiteUrl;
  @Expose
  @SerializedName("thumb")
  private String mThumb;

  public String getId() {
    return mId;
  }

  public String getImg() {
    return mImg;
  }

  public String getName() {
    return mName;
  }

  public String getSiteUrl() {
    return mSiteUrl;
  }

  public int getOrder() {
    return mOrder;
  }

  public String getThumb() {
    return mThumb;
  }
}
