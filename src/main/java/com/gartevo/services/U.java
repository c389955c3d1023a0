/*
 * Turns any object into indented JSON through one pretty-printing Gson instance built once at
 * class load.
 */
package com.gartevo.services;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class U {
    private static Gson sPrettyGson = new GsonBuilder().setPrettyPrinting().create();

    public static String toPrettyJson(Object data){
        return sPrettyGson.toJson(data);
    }
}
