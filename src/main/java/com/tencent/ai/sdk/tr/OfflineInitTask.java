package com.tencent.ai.sdk.tr;

/**
 * 离线初始化
 *
 */

public class OfflineInitTask implements Runnable {
    public final TrSolution session;

    public OfflineInitTask(TrSolution session) {
        this.session = session;
    }

    @Override
    public void run() {
        // Runs only if the offline module loaded. Otherwise the offline-init flag is left
        // untouched. Init counts as successful only when it returns 0.
        if (TrSolution.getOfflineSemantic(session).isLoadSuccess()) {
            TrSolution.setOfflineInitOk(session, TrSolution.getOfflineSemantic(session).init(TrSolution.getTrParams(session).offlineSemanticResDir,
                    TrSolution.getTvsCallback(session)) == 0);
        }
    }
}
