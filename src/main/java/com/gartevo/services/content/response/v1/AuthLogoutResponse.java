/*
 * Reply to logging out; Data has no fields, so only success matters.
 */
package com.gartevo.services.content.response.v1;

public class AuthLogoutResponse extends BaseResponse<AuthLogoutResponse.Data> {

	public static class Data {

    }
}
