package com.gartevo.services.content.request;

/**
 * Base type of the JSON request bodies that are sent as a whole.
 */
public abstract class BaseRequest {
}
