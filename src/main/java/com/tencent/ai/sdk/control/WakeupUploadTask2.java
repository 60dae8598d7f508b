package com.tencent.ai.sdk.control;

/**
 * Runs one wakeup upload tick on the SpeechManager held by the callback, on whichever thread
 * executes this task.
 */
public class WakeupUploadTask2 implements Runnable {

    public final SpeechManager.WrappedLoadingCallback tickTarget;

    public WakeupUploadTask2(SpeechManager.WrappedLoadingCallback wakeupEngine) {
        this.tickTarget = wakeupEngine;
    }

    @Override
    public void run() {
        tickTarget.speechManager.doWakeupUploadTick();
    }
}
