/*
 * Gson model of an ink login reply with the full user profile, its session token and three
 * notification flags.
 */
package com.gartevo.services.content.response.ink;

public class AuthResponse extends BaseResponse{

	public static class User{
		public String id;
		public String avatar_url;
		public String big_avatar_url;
		public String firstname;
		public String lastname;
		/**
		 * The user's virus index is a float score, also sent in the other ink user records.
		 */
		public float virus_index;
		public String email;
		public String token;
		public boolean comments_notification;
		public boolean replies_notification;
		public boolean system_notififcation;
	}

	public User user;

}
