/*
 * Turns JSON text into an object of a given class through one shared Gson instance.
 */
package com.bridevex.birdmap.util;

import com.google.gson.Gson;

/**
 * JSON to bean with Gson.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T changeGsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }
}
