/*
 * Declares a response type that reads its own fields from a Gson JsonReader.
 */
package com.gartevo.services.parser;

import com.google.gson.stream.JsonReader;

public interface ResponseReader  extends Response {
    void parse(JsonReader reader);

}
