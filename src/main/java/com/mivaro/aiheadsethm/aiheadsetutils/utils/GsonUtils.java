/*
 * Serialises any object to JSON through one shared Gson instance that is reused across calls.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
