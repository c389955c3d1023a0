/*
 * Turns a JSON string into a GridsResponse with Gson, building a new Gson for each call so nothing
 * is kept between calls.
 */
package com.gartevo.services.parser;

import com.gartevo.services.content.response.v1.GridsResponse;
import com.google.gson.Gson;

/**
 * Parses JSON documents that do not come through the net layer, such as the grid assets.
 */
public class ResponseParser {

    public GridsResponse parseGrids(String json) {
        return new Gson().fromJson(json, GridsResponse.class);
    }
}
