/*
 * Initializes offline semantics for a TrSolution through its static accessors. init runs only when
 * the library reports a successful load, and a zero return is recorded as success.
 */
package com.tencent.ai.sdk.tr;

/**
 * 离线初始化
 *
 */

public class OfflineInitTask implements Runnable {
    public final TrSolution solution;

    public OfflineInitTask(TrSolution solution) {
        this.solution = solution;
    }

    @Override
    public void run() {
        if (TrSolution.getOfflineSemantic(solution).isLoadSuccess()) {
            // A nonzero init code sets the flag false. When the load failed, the flag is left
            // untouched.
            TrSolution.setOfflineInitOk(solution, TrSolution.getOfflineSemantic(solution).init(TrSolution.getTrParams(solution).offlineSemanticResDir,
                    TrSolution.getTvsCallback(solution)) == 0);
        }
    }
}
