package com.gartevo.services.parser;

/**
 * Interface representing some business object, which is parseable from APIResponse.
 */
public interface Response {

}
