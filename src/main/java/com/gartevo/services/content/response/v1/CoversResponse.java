/*
 * Gson model of a covers reply: content items with their sources and authors, held as collections
 * rather than the arrays the other v1 replies use.
 */
package com.gartevo.services.content.response.v1;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gartevo.services.content.item.v1.AuthorItem;
import com.gartevo.services.content.item.v1.ContentItem;
import com.gartevo.services.content.item.v1.SourceItem;

import java.util.Collection;

public class CoversResponse extends BaseResponse<CoversResponse.Data> {
	public CoversResponse() {
	}

	/**
	 * Gson chooses the concrete collection class when it fills these fields; a missing key leaves
	 * that field null.
	 */
	public static class Data {

		@SerializedName("content")
		@Expose
		private Collection<ContentItem> mContent;

		@SerializedName("sources")
		@Expose
		private Collection<SourceItem> mSources;

		@SerializedName("authors")
		@Expose
		private Collection<AuthorItem> mAuthors;

		/**
		 * Each getter hands back the stored collection itself, so changes made through it change
		 * this response.
		 */
		public Collection<ContentItem> getContent() {
			return mContent;
		}

		public Collection<SourceItem> getSources() {
			return mSources;
		}

		public Collection<AuthorItem> getAuthors() {
			return mAuthors;
		}
	}
}
