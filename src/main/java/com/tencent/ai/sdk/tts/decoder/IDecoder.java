/*
 * Declares an audio decoder that reads an encoded stream and reports to registered listeners the
 * stream's sample rate and channel count, PCM chunks with an end flag, and completion. Decoding
 * can be interrupted, and the decoder can be released.
 */
package com.tencent.ai.sdk.tts.decoder;

import java.io.IOException;
import java.io.InputStream;

import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.DecoderException;

public interface IDecoder {
    public void decode(InputStream is) throws IOException, BitstreamException, DecoderException;

    public void interruptDecode();
    
    public void addOnDecodeListener(IDecodeListener onDecodeListener);
    
    public void removeOnDecodeListener(IDecodeListener onDecodeListener);
    
    public void release();
    
    /**
     * 音频已解封装后解码完成所触发的事件监听器
     */
    public interface IDecodeListener {
        public void onDecodeInfo(int sampleRate, int channels);
        public void onDecodePcm(byte[] pcm, boolean isEnd);
        public void onDecodeFinished();
    }
}
