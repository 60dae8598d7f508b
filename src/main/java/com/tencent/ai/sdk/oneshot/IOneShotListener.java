/*
 * Callback reporting whether one-shot initialisation succeeded, with an error code.
 */
package com.tencent.ai.sdk.oneshot;

public interface IOneShotListener {
    void onOneShotInited(boolean success, int errorCode);
}
