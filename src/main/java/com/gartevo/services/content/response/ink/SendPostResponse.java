/*
 * Gson model of an ink reply to creating a post that echoes the post's fields back.
 */
package com.gartevo.services.content.response.ink;

public class SendPostResponse extends BaseResponse {

	public static class Post{

		public String image_url;
		public String description;
		public float longitude;
		public float latitude;

		/**
		 * This is the only post model shown here with an initial virus mass.
		 */
		public float initial_virus_mass;
		public String location;
		public String id;
	}

	public Post post;

}
