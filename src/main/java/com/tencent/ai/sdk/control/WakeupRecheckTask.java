/*
 * Runnable posted one minute after an upload starts; it re-runs SpeechManager.doWakeupUploadTick.
 */
package com.tencent.ai.sdk.control;

public class WakeupRecheckTask implements Runnable {
    public final SpeechManager manager;
    public WakeupRecheckTask(SpeechManager manager) {
        this.manager = manager;
    }
    @Override
    public void run() {
        manager.doWakeupUploadTick();
    }
}
