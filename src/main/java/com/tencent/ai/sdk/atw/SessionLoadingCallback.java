/*
 * Runs when engine loading finishes. On success it initialises the owning session's engine with
 * the session's resource directory, adapter and model-dir flag. It stores the outcome in the init
 * task and then reports it through the session.
 */
package com.tencent.ai.sdk.atw;

import com.tencent.ai.sdk.jni.LoadingCallback;

public class SessionLoadingCallback implements LoadingCallback {

    public final AtwSession.InitRunnable initTask;

    public SessionLoadingCallback(AtwSession.InitRunnable initTask) {
        this.initTask = initTask;
    }

    @Override
    public void onLoadFinished(boolean isSuccess, int errorCode) {
        if (isSuccess) {
            if (initTask.owner.mWvwSolution != null) {
                initTask.errorCode = initTask.owner.mWvwSolution.init(initTask.owner.mResDir, initTask.owner.wakeupListener, initTask.owner.mWithModelDir);
            }
            // If the engine was released before loading finished, init is skipped and errorCode
            // keeps its constructor value, 0 for tasks from initService, so success is reported.
            initTask.success = (initTask.errorCode == 0);
        } else {
            initTask.success = false;
            initTask.errorCode = errorCode;
        }
        initTask.owner.castInitState(initTask.success, initTask.errorCode);
    }
}
