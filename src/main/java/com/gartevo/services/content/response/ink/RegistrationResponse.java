/*
 * Gson model of an ink registration reply with the new user's id, token and virus index.
 */
package com.gartevo.services.content.response.ink;

public class RegistrationResponse extends BaseResponse{

	public static class User{
		public String id;
		public String token;
		public float virus_index;
	}

	public User user;
}
