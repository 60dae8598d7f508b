/*
 * Process-wide front end for streamed text-to-speech playback. playAudio wraps each incoming PCM
 * chunk with its message's ids and text in a TtsBuffer, takes the current play queue from
 * TtsSolution, starts a new AudioTrackPlayThread on a session's first chunk and enqueues the chunk
 * for it. pause, resume, stop and release forward to the current thread, returning
 * ISSErrors.ISS_ERROR_INVALID_CALL if it throws and 0 otherwise; lock guards the queue field.
 */
package com.tencent.ai.sdk.mediaplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.tts.TtsMessage;
import com.tencent.ai.sdk.tts.TtsSolution;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.ISSErrors;

public class TTSStreamPlayer {
    public Context mContext = null;
    public int sessionId = 0;
    public ITtsListener listener = null;

    public static volatile TTSStreamPlayer instance;

    public Object lock = new Object();

    public MediaPlayer mediaPlayer = null;

    public TtsPlayQueue queue = null;
    public AudioTrackPlayThread audioTrackThread = null;

    public boolean playing = false;
    public int focusType = AudioManager.AUDIOFOCUS_GAIN;
    public int streamType = AudioManager.STREAM_MUSIC;

    public TTSStreamPlayer(Context context) {
        mContext = context;
    }

    /**
     * Double-checked on the volatile field; the context from the first call is kept for good.
     */
    public static TTSStreamPlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (TTSStreamPlayer.class) {
                if (instance == null) {
                    instance = new TTSStreamPlayer(context);
                }
            }
        }

        return instance;
    }

    public int pause() {
        if (null != audioTrackThread) {
            try {
                audioTrackThread.pausePlayback();
            } catch (Exception e) {
                return ISSErrors.ISS_ERROR_INVALID_CALL;
            }
        }
        return 0;
    }

    /**
     * Other focus types are ignored.
     */
    public void setFocusType(int type) {
        if (type == AudioManager.AUDIOFOCUS_GAIN
                || type == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
            focusType = type;
        }
    }

    public void setStreamType(int value){streamType = value;}
    /**
     * Ignores a thread that has been replaced or dropped by stop, so it cannot clear a newer
     * session's data.
     */
    public void onAudioTrackEnd(AudioTrackPlayThread thread){
        if(thread == audioTrackThread){
            synchronized (lock) {
                if (TTSStreamPlayer.this.queue != null) {
                    LogUtils.d("TTSStreamPlayer", "on Audio track end, clear data");
                    TTSStreamPlayer.this.queue.clearQueues();
                }
            }
        }
    }
    public void setListener(ITtsListener speechListener) {
        listener = speechListener;
    }

    public void playAudio(TtsMessage ttsMessage, boolean isFirst, byte[] rawData, int dataLen, boolean isEnd, boolean keepOnPause) {
        LogUtils.d("TTSStreamPlayer", "playTTSByAudioTrack byteArray=" + rawData + ",datalen=" + dataLen + " isEnd=" + isEnd);
        TtsBuffer ttsBuffer = new TtsBuffer();
        ttsBuffer.data = rawData;
        ttsBuffer.isEnd = isEnd;
        ttsBuffer.sessionId = ttsMessage.msgId;
        ttsBuffer.segmentId = ttsMessage.taskId;
        ttsBuffer.text = ttsMessage.text;
        ttsBuffer.dataLength = dataLen;
        ttsBuffer.hasData = dataLen > 0;
        ttsBuffer.isFirst = isFirst;
        synchronized (lock) {
            queue = TtsSolution.getInstance().getPlayer();
        }

        LogUtils.d("TTSStreamPlayer", "playTTSByAudioTrack queue:" + queue + " is first package" + isFirst);
        // startPlayback runs on this caller's thread, so it can block up to 2000 ms while a
        // previous stop finishes.
        if (queue != null && isFirst) {
            LogUtils.d("TTSStreamPlayer", "AudioTrackPlayThread start");
            audioTrackThread = new AudioTrackPlayThread(this.mContext, listener, focusType, streamType, ttsMessage.msgId);
            audioTrackThread.start();
            audioTrackThread.startPlayback(keepOnPause);
        }

        // Under the lock, so a release on another thread cannot detach the queue between the
        // check and the enqueue.
        synchronized (lock) {
            if (queue != null) {
                queue.enqueue(ttsBuffer, false);
            }
        }
    }

    public int release() {
        synchronized (lock) {
            if (queue != null) {
                queue.clearQueues();
                queue.msgId = -1;
                queue = null;
            }
        }
        // The thread reference is kept, so later calls still reach it.
        if (null != audioTrackThread) {
            try {
                audioTrackThread.release();
            } catch (Exception e) {
                return ISSErrors.ISS_ERROR_INVALID_CALL;
            }
        }

        return 0;
    }


    public int resume() {
        if (null != audioTrackThread)
            try {
                audioTrackThread.resumePlayback();
            } catch (Exception e) {
                return ISSErrors.ISS_ERROR_INVALID_CALL;
            }
        return 0;
    }

    public int stop() {
        if (audioTrackThread != null) {
            try {
                // Uses the non-releasing stop and drops the reference, so the thread's end
                // callback no longer clears the queue; the queue is then emptied here but stays
                // attached, unlike release.
                audioTrackThread.stopVoice(false);
                audioTrackThread = null;
            } catch (Exception e) {
                return ISSErrors.ISS_ERROR_INVALID_CALL;
            }
        }

        synchronized (lock) {
            if (queue != null) {
                queue.clearQueues();
                queue.msgId = -1;
                LogUtils.d("TTSStreamPlayer", "stopTTSAudioTrack  StreamTTSQueue.clearAll");
            }
        }
        return 0;
    }

}
