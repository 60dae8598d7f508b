/*
 * Header names and values in insertion order; putting an existing name replaces its value and
 * keeps its place.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class HeaderParams {

    public final Map<String, String> urlParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }
}
