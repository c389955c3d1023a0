/*
 * Holds a single package-private numeric id and, unlike the other fruitad replies, no success
 * flag.
 */
package com.gartevo.services.content.response.fruitad;

public class SendEventResponse {
	int id;
}
