/*
 * Ink reply that holds the three notification settings as booleans.
 */
package com.gartevo.services.content.response.ink;

public class SettingsResponse extends BaseResponse{

	public boolean comments_notification;
	public boolean replies_notification;
	public boolean system_notification;

}
