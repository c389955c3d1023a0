/*
 * Gson request body for a Twitter login that carries the access token, the OAuth consumer key,
 * nonce, signature and timestamp, and the token secret. The social type is fixed to "twitter".
 */
package com.gartevo.services.content.request;

import com.google.gson.annotations.SerializedName;

public class TwitterRequestBody extends BaseRequest {


	@SerializedName("access_token")
	private String mAccessToken;

	@SerializedName("oauth_consumer_key")
	private String mConsumerKey;

	@SerializedName("oauth_nonce")
	private String mNonce;

	@SerializedName("oauth_signature")
	private String mSignature;

	@SerializedName("oauth_timestamp")
	private String mTimestamp;

	@SerializedName("social_type")
	private String mSocialType;

	@SerializedName("token_secret")
	private String mSecretToken;



	/**
	 * The secret token is the third argument, but it is stored last; callers must keep this
	 * argument order.
	 */
	public TwitterRequestBody(String pToken, String pConsumerKey, String pSecretToken, String pNonce, String pSignature, String pTimestamp) {
		this.mAccessToken = pToken;
		this.mConsumerKey = pConsumerKey;
		this.mNonce = pNonce;
		this.mSignature = pSignature;
		this.mTimestamp = pTimestamp;
		this.mSocialType = "twitter";
		this.mSecretToken = pSecretToken;
	}

	/**
	 * Setters exist for five fields only, so the social type and the token secret can be set only
	 * through the constructor.
	 */
	public void setAccessToken(String pAccessToken) {
		mAccessToken = pAccessToken;
	}

	public void setConsumerKey(String pConsumerKey) {
		mConsumerKey = pConsumerKey;
	}

	public void setNonce(String pNonce) {
		mNonce = pNonce;
	}

	public void setSignature(String pSignature) {
		mSignature = pSignature;
	}

	public void setTimestamp(String pTimestamp) {
		mTimestamp = pTimestamp;
	}
}
