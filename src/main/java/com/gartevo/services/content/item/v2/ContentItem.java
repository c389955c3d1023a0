/*
 * Represents one content entry parsed by Gson: a numeric id, title, tags, description, body, URLs,
 * main-image data, category, section and the latest comment. The id is exposed as a string, and
 * the last tag serves as the magazine tag. Entries order by timestamp, with the id breaking ties.
 */
package com.gartevo.services.content.item.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.user.CommentItem;

public class ContentItem extends BaseItem implements Comparable<ContentItem> {
  @Expose
  @SerializedName("id")
  private int mId;
  @Expose
  @SerializedName("title")
  private String mTitle;
  @Expose
  @SerializedName("tags")
  private String[] mTags;

  @SerializedName("subscribed")
  private boolean mSubscribed;

  @SerializedName("comments_count")
  private int mCommentsCount;

  @Expose
  @SerializedName("description_text")
  private String mDescriptionText;

  @Expose
  @SerializedName("timestamp")
  private long mTimestamp;

  @Expose
  @SerializedName("body")
  private String mBody;

  @Expose
  @SerializedName("url")
  private String mUrl;

  @Expose
  @SerializedName("main_img_url")
  private String mMainImgUrl;

  @Expose
  @SerializedName("main_img_data")
  private MainImgDataItem mMainImgDataItem;

  @Expose
  @SerializedName("category")
  private String mCategory;

  @Expose
  @SerializedName("last_comment")
  private CommentItem mLastComment;

  @Expose
  @SerializedName("section")
  private String mSection;

  public int getCommentsCount() {
    return mCommentsCount;
  }

  public CommentItem getLastComment() {
    return mLastComment;
  }

  public boolean isSubscribed() {
    return mSubscribed;
  }

  public String getId() {
    // Converts the int id, so a missing id becomes "0" rather than null.
    return String.valueOf(mId);
  }

  public String getMagazineTag() {
    // Example: tags ["a","b","c"] give "c"; a null or empty array gives null.
    if(mTags != null && mTags.length > 0 ) {
      return mTags[mTags.length - 1];
    }
    return null;
  }

  public String getTitle() {
    return mTitle;
  }

  public String getDescriptionText() {
    return mDescriptionText;
  }

  public long getTimestamp() {
    return mTimestamp;
  }

  public String getBody() {
    return mBody;
  }

  public String getUrl() {
    return mUrl;
  }

  public String getMainImgUrl() {
    return mMainImgUrl;
  }

  public String getCategory() {
    return mCategory;
  }

  public String getSection() {
    return mSection;
  }

  public MainImgDataItem getMainImgData() {
    return mMainImgDataItem;
  }

  @Override
  public int compareTo(final ContentItem another) {
    // Example: timestamps 100 and 200 give a negative result, so the older entry sorts first.
    final int compare = Long.compare(mTimestamp, another.mTimestamp);

    // On equal timestamps the ids decide, unless this entry's id is 0, in which case the result
    // stays 0.
    return (compare == 0 && mId != 0 ? Integer.compare(mId, another.mId) : compare);
  }
}
