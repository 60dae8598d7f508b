package com.tencent.ai.sdk.record;

/**
 * Receives VoiceRecord's PCM buffers, state changes and error codes.
 */
public interface VoiceRecordListener {
    void onGetRecordData(byte[] data, int length);

    void onGetRecordState(int state);

    void onGetError(int error);
}
