/*
 * Gson model of the sections reply, with an array of sections under "data".
 */
package com.gartevo.services.content.response.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v1.SectionItem;

public class SectionsResponse extends BaseResponse<SectionsResponse.Data> {

	public static class Data {

		@SerializedName("sections")
		@Expose
		private SectionItem[] mSections;

		/**
		 * This returns null when the "sections" key is absent.
		 */
		public SectionItem[] getSections() {
			return mSections;
		}
	}
}
