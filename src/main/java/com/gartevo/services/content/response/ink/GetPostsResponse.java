/*
 * Gson model of an ink post list that holds an array of posts with location, counters and
 * timestamp, plus the requesting user's id and virus index.
 */
package com.gartevo.services.content.response.ink;

public class GetPostsResponse extends BaseResponse{

	public static class Post{
		public String id;
		public String image_url;
		public String location;
		public String description;
		public long timestamp;
		public int views_count;
		public int comments_count;
		/**
		 * The coordinates are floats, so any precision beyond a float is lost when parsing.
		 */
		public float latitude;
		public float longitude;
	}

	public static class User{
		public String id;
		public float virus_index;
	}

	public Post[] posts;
	public User user;


}
