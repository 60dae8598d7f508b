/*
 * Callback reporting whether text-to-speech initialisation succeeded, with an error code.
 */
package com.tencent.ai.sdk.tts;

public interface ITtsInitListener {
    void onTtsInited(boolean success, int errorCode);
}
