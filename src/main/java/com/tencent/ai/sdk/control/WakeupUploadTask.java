/*
 * Runnable posted at once when buffer saving turns on; it starts a new
 * SpeechManager.doWakeupUploadTick cycle.
 */
package com.tencent.ai.sdk.control;

public class WakeupUploadTask implements Runnable {
    public final SpeechManager manager;
    public WakeupUploadTask(SpeechManager manager) {
        this.manager = manager;
    }
    @Override
    public void run() {
        manager.doWakeupUploadTick();
    }
}
