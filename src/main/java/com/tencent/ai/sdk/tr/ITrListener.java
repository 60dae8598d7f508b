package com.tencent.ai.sdk.tr;

/**
 * Each callback carries the message code (an ISS_TR_MSG_* of TrSession) and an error code or
 * value, so a listener can tell voice and semantic messages apart.
 */
public interface ITrListener {

    /**
     * Initialization callback.
     *
     * @param success True if initialization is successful, false otherwise.
     * @param errId   Error code.
     */
    void onTrInited(boolean success, int errId);

    void onTrVoiceMsgProc(long msgCode, long errorCode, String text, String extra, Object context);

    void onTrVoiceErrMsgProc(long msgCode, long errorCode, String text, String extra, Object context);

    void onTrSemanticMsgProc(long msgCode, long errorCode, int cmd, String text, String extra, Object context);

    void onTrSemanticErrMsgProc(long msgCode, long errorCode, int cmd, String text, String extra, Object context);
}
