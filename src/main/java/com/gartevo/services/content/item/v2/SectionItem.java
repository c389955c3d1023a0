/*
 * Models a section parsed by Gson with a parent id, title, color, logo and image URLs, tags to
 * match and a types string. Unlike the v1 section, it returns the parent id unchanged, so a
 * missing parent stays null. Sections order by place, with the id breaking ties.
 */
package com.gartevo.services.content.item.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SectionItem extends BaseItem implements Comparable<SectionItem> {

	@Expose
	@SerializedName("id")
	private String mId;
	@Expose
	@SerializedName("parent_id")
	private String mParentId;
	@Expose
	@SerializedName("position_place")
	private int mPositionPlace;
	@Expose
	@SerializedName("title")
	private String mTitle;
	@Expose
	@SerializedName("color")
	private String mColor;
	@Expose
	@SerializedName("logo_image_url")
	private String mLogoImageUrl;
	/**
	 * Null when absent; the class does no matching itself and only exposes the array.
	 */
	@Expose
	@SerializedName("tags_match")
	private String[] mTagsMatch;
	/**
	 * Kept as one raw string; no splitting happens here.
	 */
	@Expose
	@SerializedName("types")
	private String mTypes;
	@Expose
	@SerializedName("image_url")
	private String mImageUrl;

	public String getId() {
		return mId;
	}

	public String getParentId() {
		return mParentId;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public int getPositionPlace() {
		return mPositionPlace;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getColor() {
		return mColor;
	}

	public String getLogoImageUrl() {
		return mLogoImageUrl;
	}

	public String[] getTagsMatch() {
		return mTagsMatch;
	}

	public String getTypes() {
		return mTypes;
	}

	/**
	 * Sorts by position_place ascending. When positions tie and both ids are not null, the ids
	 * decide. With a null id, tied items compare equal.
	 */
	@Override
	public int compareTo(SectionItem another) {
		// Example: places 1 and 4 give a negative result, so place 1 sorts first.
		int compare = Integer.compare(mPositionPlace, another.mPositionPlace);

		// Ids compare as strings, so on a tie "10" sorts before "9".
		return (compare == 0 && mId != null && another.mId != null ? mId.compareTo(another.mId) : compare);
	}

	@Override
	public String toString() {
		// Shows only the id, title and place.
		return String.format("SectionItem(id: '%s', t: '%s', p: %d)", mId,
				mTitle, mPositionPlace);
	}

}
