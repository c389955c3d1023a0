/*
 * Ink avatar upload reply that gives the normal and large avatar URLs.
 */
package com.gartevo.services.content.response.ink;

public class SendAvatarResponse extends BaseResponse{

	public String avatar_url;
	public String big_avatar_url;

}
