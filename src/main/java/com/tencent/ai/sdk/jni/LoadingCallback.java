package com.tencent.ai.sdk.jni;

/**
 * The interface LoadingCallback.
 */
public interface LoadingCallback {
    /**
     * On load finished.
     *
     * @param success the success
     * @param code the result code
     */
    void onLoadFinished(boolean success, int code);
}
