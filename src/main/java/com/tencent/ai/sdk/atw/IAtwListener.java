package com.tencent.ai.sdk.atw;

/**
 * The public wake-word listener, reached through AtwListenerAdapter.
 */
public interface IAtwListener {
    void onAtwInited(boolean success, int errorCode);

    void onAtwWakeup(WakeupRsp rsp);

    void onAtwError(WakeupError error);
}
