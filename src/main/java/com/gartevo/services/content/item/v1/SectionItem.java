/*
 * Models a section node in a tree parsed from JSON, with a parent id, title, thumbnail, int flags
 * and page and place positions. A null or empty parent id is reported as the root id. Instances
 * sort by place, so siblings can be put in order.
 */
package com.gartevo.services.content.item.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionItem extends BaseItem implements Comparable<SectionItem> {
  /**
   * Used as the parent id of a section that has none; getParentId substitutes it when the parsed
   * value is null or empty.
   */
  private static final String ID_ROOT = "root";

  @Expose
  @SerializedName("id")
  private String mId;
  @Expose
  @SerializedName("resource_id")
  private String mResourceId;
  @Expose
  @SerializedName("parent_id")
  private String mParentId;
  @Expose
  @SerializedName("title")
  private String mTitle;
  @Expose
  @SerializedName("thumb")
  private String mThumb;
  /**
   * Flags arrive as ints, and the is* methods below treat only 1 as true.
   */
  @Expose
  @SerializedName("is_src")
  private int mIsSrc;
  @Expose
  @SerializedName("editable")
  private int mIsEditable;
  @Expose
  @SerializedName("position_page")
  private int mPositionPage;
  @Expose
  @SerializedName("position_place")
  private int mPositionPlace;
  @Expose
  @SerializedName("is_selected")
  private int mIsSelected;

  public String getId() {
    return mId;
  }

  public String getResourceId() {
    return mResourceId;
  }

  public String getParentId() {
    // Example: a parent_id of "" or no key at all yields "root", while "7" is returned as is.
    return (mParentId == null || mParentId.equals("")) ? ID_ROOT : mParentId;
  }

  public boolean isParentRoot() {
    // Checks the raw field, not getParentId. A null or empty parent_id therefore gives false here
    // even though getParentId reports "root"; only a literal "root" in the JSON gives true.
    return ID_ROOT.equals(mParentId);
  }

  public String getTitle() {
    return mTitle;
  }

  public String getThumb() {
    return mThumb;
  }

  public int getPositionPage() {
    return mPositionPage;
  }

  public int getPositionPlace() {
    return mPositionPlace;
  }

  public boolean isSrc() {
    return mIsSrc == 1;
  }

  public boolean isEditable() {
    return mIsEditable == 1;
  }

  public boolean isSelected() {
    return mIsSelected == 1;
  }

  /**
   * Sorts by position_place ascending. When positions tie and both ids are not null, the ids decide.
   * A null id leaves tied items equal.
   */
  @Override
  public int compareTo(SectionItem another) {
    // Integer.compare gives the sign directly, with none of the overflow that subtracting extreme
    // positions could cause.
    int compare = Integer.compare(mPositionPlace, another.mPositionPlace);

    // Example: two items at place 3 with ids "10" and "9" compare as strings, so "10" sorts first.
    return (compare == 0 && mId != null && another.mId != null ? mId.compareTo(another.mId) : compare);
  }

  @Override
  public String toString() {
    // Shows the id, title and place; the flags and parent id are left out.
    return String.format("SectionItem(id: '%s', t: '%s', p: %d)", mId, mTitle, mPositionPlace);
  }
}
