/*
 * Callback contract for network results with untyped success, failure and common-response
 * payloads.
 */
package com.mivaro.aiheadsethm.commonlib.okhttp.listener;

public interface DisposeDataListener {

    void onSuccess(final Object responseObj);

    void onFailure(final Object reasonObj);

    void onCommonResponse(final Object response);
}
