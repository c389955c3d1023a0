/*
 * Gson request body that carries a reset code and the new password.
 */
package com.gartevo.services.content.request;

import com.google.gson.annotations.SerializedName;

public class ResetPasswordRequest extends BaseRequest {

	@SerializedName("reset_code")
	private String mResetCode;

	@SerializedName("password")
	private String mPassword;

	/**
	 * The parameters have the same names as the fields, so the "this." prefix is needed to assign
	 * the fields at all.
	 */
	public ResetPasswordRequest(String mResetCode, String mPassword) {
		this.mResetCode = mResetCode;
		this.mPassword = mPassword;
	}
}
