/*
 * Ink reply to sending a comment that returns only the new comment's id.
 */
package com.gartevo.services.content.response.ink;

public class SendCommentResponse extends BaseResponse {

	public static class Comment{
		public String id;

	}

	public Comment comment;

}
