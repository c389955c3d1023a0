/*
 * Records a pin as parsed from JSON: its author and a timestamp held as a long.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PinItem extends BaseItem {
  @Expose
  @SerializedName("author")
  private AuthorItem mAuthorItem;
  /**
   * A missing key leaves the timestamp at 0.
   */
  @Expose
  @SerializedName("timestamp")
  private long mTimestamp;

  public long getTimestamp() {
    return mTimestamp;
  }

  public AuthorItem getAuthorItem() {
    return mAuthorItem;
  }
}
