package com.tencent.ai.sdk.tts;

/**
 * TTS listener
 */
public interface ITtsListener {
    /**
     * Returns the error code you are playing
     * @param ttsType TTS type: online, offline, hybrid
     * @param errorCode error code
     * @param speakMsg Erroneous speaking string
     * @param errorMsg additional error information
     */
    void onError(int ttsType, int errorCode, String speakMsg, String errorMsg);

    /**
     * Called when playback begins
     * @param ttsType TTS type: online, offline, hybrid
     */
    void onPlayBegin(int ttsType);

    /**
     * Action interruption callback
     * @param ttsType TTS type: online, offline, hybrid
     */
    void onPlayInterrupted(int ttsType);

    /**
     * Called back when playback is complete
     * @param ttsType TTS type: online, offline, hybrid
     */
    void onPlayCompleted(int ttsType);

    /**
     * Buffer progress callback
     * @param ttsType TTS type: online, offline, hybrid
     * @param position The byte offset of the buffer data
     * @param length buffer data length
     */
    void onProgressReturn(int ttsType, int position, int length);

    /**
     * TTS display playback progress callback, TTS return data, TTS's text and status
     * @param ttsType TTS type: online, offline, hybrid
     * @param data tts audio data, raw bytes
     * @param isEnd whether this is the last audio data
     * @param text what the audio currently playing says, in text format
     */
    void onProgressRuturnData(int ttsType, byte[] data, boolean isEnd, String text);
}
