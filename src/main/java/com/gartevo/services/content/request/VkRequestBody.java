/*
 * Gson request body that sends a VK access token with the social type fixed to "vkontakte".
 */
package com.gartevo.services.content.request;

import com.google.gson.annotations.SerializedName;

public class VkRequestBody extends BaseRequest {

	@SerializedName("access_token")
	private String mAccessToken;

	@SerializedName("social_type")
	private String mSocialType;

	@Override
	public String toString() {
		return "FaceBookRequestBody{" +
				"mAccessToken='" + mAccessToken + '\'' +
				", mSocialType='" + mSocialType + '\'' +
				'}';
	}

	/**
	 * Only the token varies between instances; the social type is set here and no setter changes
	 * it.
	 */
	public VkRequestBody(String pToken) {
		mAccessToken = pToken;
		mSocialType = "vkontakte";
	}

}
