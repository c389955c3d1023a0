/*
 * Fruitad error reply that adds per-field messages for app and title.
 */
package com.gartevo.services.content.response.fruitad;

public class ErrorResponse extends BaseResponse {

	public class Errors{
		public String app;
		public String title;
	}

	public Errors errors;

}
