/*
 * Describes a page parsed by Gson: a photo-page flag and the frames placed on it.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageItem extends BaseItem {
  @Expose
  @SerializedName("is_photo_page")
  private int mIsPhotoPage;
  @Expose
  @SerializedName("frames")
  private PageFrameItem[] mPageFrames;

  public boolean isPhotoPage() {
    // Only exactly 1 counts as true, so 0, 2 or a missing key give false.
    return mIsPhotoPage == 1;
  }

  public PageFrameItem[] getFrames() {
    return mPageFrames;
  }
}
