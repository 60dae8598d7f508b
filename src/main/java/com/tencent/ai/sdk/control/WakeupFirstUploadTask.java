/*
 * A Runnable that calls doWakeupUploadTick on the SpeechManager reached through its loading
 * callback; a null callback fails only when run.
 */
package com.tencent.ai.sdk.control;

public class WakeupFirstUploadTask implements Runnable {

    public final SpeechManager.WrappedLoadingCallback loadingCallback;

    public WakeupFirstUploadTask(SpeechManager.WrappedLoadingCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    @Override
    public void run() {
        loadingCallback.speechManager.doWakeupUploadTick();
    }
}
