/*
 * Gson model of an ink comment list, where each comment carries its timestamp, text and id and
 * embeds the author's public profile.
 */
package com.gartevo.services.content.response.ink;

public class CommentsResponse extends BaseResponse{

	public static class Comment{
		public long timestamp;
		public String text;
		public String id;
		public static class User{
			public String avatar_url;
			public String big_avatar_url;
			public String firstname;
			public String lastname;
			public String id;
			public float virus_index;
		}
		public User user;
	}

	/**
	 * This is null if the reply has no "comments" key.
	 */
	public Comment[] comments;

}
