/*
 * URL parameters in insertion order, set through put, plus a separate file map that put never
 * fills; a repeated key keeps its first position.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    public final Map<String, String> urlParams = new LinkedHashMap<>();
    public final Map<String, Object> fileParams = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParams.put(key, value);
    }
}
