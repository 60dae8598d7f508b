/*
 * Callback pair for network calls: a parsed JSONObject on success, or an untyped error.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp.listener;

import org.json.JSONObject;

public interface JsonResponseListener {

    void onNetErrorResponse(final Object error);

    void onNetResponse(final JSONObject response);
}
