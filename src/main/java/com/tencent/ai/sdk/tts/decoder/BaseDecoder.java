package com.tencent.ai.sdk.tts.decoder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What every decoder shares: the run flags and the listener list. Listeners are kept in a
 * copy-on-write list, so one may remove itself while it is being called.
 */
public abstract class BaseDecoder implements IDecoder {

    /**
     * Set by interruptDecode from another thread; the decode loop stops at the next frame.
     */
    public volatile boolean isStopRead = false;
    public volatile boolean isDecoding = false;
    public volatile boolean isGetMp3InfoFinished = false;

    private final List<IDecodeListener> listeners = new CopyOnWriteArrayList<IDecodeListener>();

    public abstract void read(byte[] b);

    @Override
    public void interruptDecode() {
        isStopRead = true;
    }

    @Override
    public void addOnDecodeListener(IDecodeListener onDecodeListener) {
        listeners.add(onDecodeListener);
    }

    @Override
    public void removeOnDecodeListener(IDecodeListener onDecodeListener) {
        listeners.remove(onDecodeListener);
    }

    @Override
    public void release() {
        isStopRead = true;
        listeners.clear();
    }

    public void fireOnDecodeInfo(int sampleRate, int channels) {
        for (IDecodeListener listener : listeners) {
            listener.onDecodeInfo(sampleRate, channels);
        }
    }

    public void fireOnDecodePcm(byte[] pcm, boolean isEnd) {
        for (IDecodeListener listener : listeners) {
            listener.onDecodePcm(pcm, isEnd);
        }
    }

    public void fireOnDecodeFinished() {
        for (IDecodeListener listener : listeners) {
            listener.onDecodeFinished();
        }
    }

    /**
     * null for an all-silent frame (every byte zero), else the frame itself.
     */
    public byte[] avoidNullPcm(byte[] pcm) {
        if (pcm == null) {
            return null;
        }
        for (byte b : pcm) {
            if (b != 0) {
                return pcm;
            }
        }
        return null;
    }
}
