/*
 * Gson request body that sends a Facebook access token with the social type fixed to "facebook".
 */
package com.gartevo.services.content.request;

import com.google.gson.annotations.SerializedName;

public class FaceBookRequestBody extends BaseRequest {

	@SerializedName("access_token")
	private String mAccessToken;

	@SerializedName("social_type")
	private String mSocialType;

	/**
	 * Prints both fields, including the raw access token.
	 */
	@Override
	public String toString() {
		return "FaceBookRequestBody{" +
				"mAccessToken='" + mAccessToken + '\'' +
				", mSocialType='" + mSocialType + '\'' +
				'}';
	}

	public FaceBookRequestBody(String pToken) {
		mAccessToken = pToken;
		mSocialType = "facebook";
	}

}
