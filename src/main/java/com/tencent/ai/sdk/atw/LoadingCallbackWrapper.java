/*
 * Pairs a loading callback with the solution that registered it and passes the load result through
 * unchanged.
 */
package com.tencent.ai.sdk.atw;

import com.tencent.ai.sdk.jni.LoadingCallback;

public class LoadingCallbackWrapper implements LoadingCallback {

    public final WakeupSolution solution;
    public final LoadingCallback callback;

    public LoadingCallbackWrapper(WakeupSolution solution, LoadingCallback callback) {
        this.solution = solution;
        this.callback = callback;
    }

    @Override
    public void onLoadFinished(boolean success, int errCode) {
        // The solution field is not used here.
        callback.onLoadFinished(success, errCode);
    }
}
