package com.tencent.ai.sdk.jni;

/**
 * Wraps the native online TTS calls. Commands 4000 and 4001 are its callback events.
 */
public class TtsOnlineInterface {
    public static boolean cmd(int cmdId) {
        boolean bool;
        if ((cmdId != 4000) && (cmdId != 4001)) {
            bool = false;
        } else {
            bool = true;
        }
        return bool;
    }

    private native int aisdkCancelText2Speech();

    private native int aisdkText2Speech(String text, String ttsConfig);

    /**
     * Returns 20003 without calling native code when the common library did not load.
     */
    public int cancel() {
        int i = 20003;
        if (isLoadSuccess()) {
            i = aisdkCancelText2Speech();
        }
        return i;
    }

    public boolean isLoadSuccess() {
        return CommonInterface.isLoadSuccess();
    }

    public int text2Speech(String text, String ttsConfig) {
        int i = 20003;
        if (!isLoadSuccess()) {
            return i;
        }
        i = aisdkText2Speech(text, ttsConfig);
        return i;
    }
}
