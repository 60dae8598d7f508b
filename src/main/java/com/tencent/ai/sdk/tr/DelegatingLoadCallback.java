/*
 * Passes each load-finished notification straight to the wrapped LoadingCallback, with the success
 * flag and error code unchanged; it also holds a TrSolution reference.
 */
package com.tencent.ai.sdk.tr;

import com.tencent.ai.sdk.jni.LoadingCallback;

/**
 * 委托加载回调
 */
public class DelegatingLoadCallback implements LoadingCallback {
    public final TrSolution solution;
    public final LoadingCallback callback;

    public DelegatingLoadCallback(TrSolution trSolution, LoadingCallback callback) {
        this.solution = trSolution;
        this.callback = callback;
    }

    @Override
    public void onLoadFinished(boolean success, int error) {
        callback.onLoadFinished(success, error);
    }
}
