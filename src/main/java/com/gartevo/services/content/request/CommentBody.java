/*
 * Gson request body for a comment on a parsed article; the four-argument constructor also fills
 * parent_id for a reply, while the three-argument one leaves it null.
 */
package com.gartevo.services.content.request;

import com.google.gson.annotations.SerializedName;

public class CommentBody {

	@SerializedName("app_id")
	private String mAppId;

	@SerializedName("parsed_article_id")
	private String mArticleID;

	@SerializedName("text")
	private String mText;

	@SerializedName("parent_id")
	private String mParentComment;


	public CommentBody(String pAppId, String pArticleID, String pText) {
		mAppId = pAppId;
		mArticleID = pArticleID;
		mText = pText;
	}

	/**
	 * The parent id comes first here, so passing the arguments in the other constructor's order
	 * would shift each value into the wrong field.
	 */
	public CommentBody(String pParentCommentId, String pAppId, String pArticleID, String pText) {
		mAppId = pAppId;
		mArticleID = pArticleID;
		mText = pText;
		mParentComment = pParentCommentId;
	}
}
