/*
 * Java front for the native online text-to-speech calls. Each public call checks
 * CommonInterface.isLoadSuccess and returns ISS_ERROR_LOAD_LIB without touching native code if
 * loading failed. cmd accepts only 4000 and 4001, which TVSCallBack queues on its online thread
 * for the one-shot and online TTS listeners.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.ISSErrors;

public class TtsOnlineInterface {
    public static boolean cmd(int cmdId) {
        boolean matches;
        if ((cmdId != 4000) && (cmdId != 4001)) {
            matches = false;
        } else {
            matches = true;
        }
        return matches;
    }

    private native int aisdkCancelText2Speech();

    private native int aisdkText2Speech(String text, String ttsConfig);

    public int cancel() {
        int ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        if (isLoadSuccess()) {
            ret = aisdkCancelText2Speech();
        }
        return ret;
    }

    public boolean isLoadSuccess() {
        return CommonInterface.isLoadSuccess();
    }

    public int text2Speech(String text, String ttsConfig) {
        int ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        if (!isLoadSuccess()) {
            return ret;
        }
        ret = aisdkText2Speech(text, ttsConfig);
        return ret;
    }
}
