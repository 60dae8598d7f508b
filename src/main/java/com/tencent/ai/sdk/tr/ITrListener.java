package com.tencent.ai.sdk.tr;

/**
 * Each callback carries the session and request ids, so a listener can match voice and semantic
 * messages to the request they answer.
 */
public interface ITrListener {

    /**
     * Initialization callback.
     *
     * @param success True if initialization is successful, false otherwise.
     * @param errId   Error code.
     */
    void onTrInited(boolean success, int errId);

    void onTrVoiceMsgProc(long sessionId, long requestId, String key, String msg, Object extraData);

    void onTrVoiceErrMsgProc(long sessionId, long requestId, String key, String msg, Object extraData);

    void onTrSemanticMsgProc(long sessionId, long requestId, int cmd, String key, String msg, Object extraData);

    void onTrSemanticErrMsgProc(long sessionId, long requestId, int cmd, String key, String msg, Object extraData);
}
