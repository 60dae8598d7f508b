/*
 * Runnable posted 10 minutes after an upload was refused; it re-enters
 * SpeechManager.doWakeupUploadTick.
 */
package com.tencent.ai.sdk.control;

public class WakeupCancelTask implements Runnable {
    public final SpeechManager manager;
    public WakeupCancelTask(SpeechManager manager) {
        this.manager = manager;
    }
    @Override
    public void run() {
        manager.doWakeupUploadTick();
    }
}
