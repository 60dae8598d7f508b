/*
 * Runnable that reports a successful initialization, success true with error code 0, to the
 * session's service callback each time it runs.
 */
package com.tencent.ai.sdk.tr;

/**
 * 初始化完成回调
 *
 */

public class TrInitNotifier implements Runnable {
    public final TrSession session;

    public TrInitNotifier(TrSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        this.session.mServiceCallback.onInitResult(true, 0);
    }
}
