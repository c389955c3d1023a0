/*
 * Gson model of a single ink post reply with location, counters and the embedded author profile.
 */
package com.gartevo.services.content.response.ink;

public class MessageResponse extends BaseResponse {

	/**
	 * Unlike GetPostsResponse.Post, this post has no timestamp and carries its author.
	 */
	public static class Post{
		public static class User{
			public String avatar_url;
			public String big_avatar_url;
			public String firstname;
			public String lastname;
			public String id;
			public float virus_index;
		}

		public String image_url;
		public String location;
		public float latitude;
		public float longitude;
		public String description;
		public String id;
		public User user;
		public int views_count;
		public int comments_count;

	}


	public Post post;
}
