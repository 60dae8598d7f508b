/*
 * Finishes session setup once the solution has loaded. On success it starts a session and creates
 * it under the session's id; on failure it reports the error code to the session's service
 * callback.
 */
package com.tencent.ai.sdk.tr;

import com.tencent.ai.sdk.jni.LoadingCallback;
import com.tencent.ai.sdk.utils.LogUtils;

/**
 * 会话加载回调
 *
 */
public class SessionLoadCallback implements LoadingCallback {
    public final SolutionLoader loader;

    public SessionLoadCallback(SolutionLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoadFinished(boolean success, int error) {
        if (success) {
            // The id from startSession is stored before createSession runs, so the log line below
            // shows the new id.
            loader.session.sr_session_id = loader.session.srSolution.startSession();

            loader.session.srSolution.createSession(loader.session.mId);
            LogUtils.i("NLPSession", "createEx return id=" + loader.session.sr_session_id);
        } else {
            loader.session.mServiceCallback.onInitResult(false, error);
        }
    }
}
