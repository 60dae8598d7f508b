/*
 * Runnable that starts loading the session's solution, handing it a SessionLoadCallback bound to
 * this loader, which completes or fails the session.
 */
package com.tencent.ai.sdk.tr;

/**
 * 会话加载
 *
 */

public class SolutionLoader implements Runnable {
    public final TrSession session;

    public SolutionLoader(TrSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        SessionLoadCallback loadCallback = new SessionLoadCallback(this);

        session.srSolution.init(loadCallback);
    }
}
