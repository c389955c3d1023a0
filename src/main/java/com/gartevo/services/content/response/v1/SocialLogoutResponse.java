/*
 * Reply to a social logout; Data has no fields, so only success matters.
 */
package com.gartevo.services.content.response.v1;

public class SocialLogoutResponse extends BaseResponse<SocialLogoutResponse.Data> {

    public static class Data {}
}
