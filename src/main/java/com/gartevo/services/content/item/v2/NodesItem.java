/*
 * Describes a node parsed by Gson with an id, a place position, a list of locale strings and a
 * title. Unlike the section items, it defines no ordering and extends nothing.
 */
package com.gartevo.services.content.item.v2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NodesItem {

	@Expose
	@SerializedName("id")
	private String mId;

	@Expose
	@SerializedName("position_place")
	private int mPositionPlace;

	/**
	 * Null when the key is absent.
	 */
	@Expose
	@SerializedName("locales")
	private String[] mLocales;

	@Expose
	@SerializedName("title")
	private String mTitle;

	public String getId() {
		return mId;
	}

	public int getPositionPlace() {
		return mPositionPlace;
	}

	public String[] getLocales() {
		return mLocales;
	}

	public String getTitle() {
		return mTitle;
	}

}
