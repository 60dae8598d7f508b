/*
 * Plays one streamed text-to-speech session on its own thread, writing 16-bit mono PCM at 16000 Hz
 * into a streaming AudioTrack. run() takes a copy of the shared TTSStreamPlayer queue into
 * pendingBuffers on each pass, dequeues the next TtsBuffer, writes it in 2048-byte slices and
 * reports text progress to the ITtsListener. It finishes through completeTts once a buffer marked
 * isEnd or a stop has been handled. Other threads steer it through pausePlayback, resumePlayback,
 * stopVoice and release, which flip pauseLock.running, stopRequested and stopped and wake the
 * thread parked on pauseLock. A static wait lock, cleared by completeTts or by a 2000 ms timeout
 * on a handler thread, makes startPlayback on a new instance wait for a stopped predecessor to
 * finish.
 */
package com.tencent.ai.sdk.mediaplayer;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.tencent.ai.sdk.jni.FadeOut;
import com.tencent.ai.sdk.tts.ITtsListener;
import com.tencent.ai.sdk.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.Queue;

public class AudioTrackPlayThread extends Thread implements AudioManager.OnAudioFocusChangeListener {

    /**
     * Set by stopVoice and release; run() leaves its loop at the next check.
     */
    public volatile boolean stopped = false;
    /**
     * Null when construction failed and after run() ends; run() reports error 21004 when it finds
     * it null.
     */
    public volatile AudioTrack audioTrack = null;
    /**
     * Set by pausePlayback and cleared by resumePlayback. A transient focus loss pauses, and arms
     * resumeOnFocusGain, only while this is false, so a user pause is not undone by a later focus
     * gain.
     */
    public boolean paused = false;
    public volatile boolean hasFocus = false;
    /**
     * Armed when a transient focus loss paused playback, so AUDIOFOCUS_GAIN resumes it;
     * requestAudioFocus abandons the old focus first while it is set.
     */
    public boolean resumeOnFocusGain = false;

    public AudioManager audioManager;
    public int focusType;
    public int streamType;
    public Context context = null;

    public FadeOut fadeOut;

    public ITtsListener listener = null;
    /**
     * Buffer being written by run(); writeFadeOut also replaces it as it drains pendingBuffers,
     * and waitForPause clears it after waking.
     */
    public TtsBuffer currentBuffer = null;
    /**
     * Starts true and is cleared by startPlayback; while true the write loop breaks and
     * waitForPause does not block.
     */
    public boolean stopRequested = true;
    /**
     * running gates writing: run() writes only while it is true, and waitForPause parks the thread
     * on this monitor while it is false.
     */
    public final PauseLock pauseLock = new PauseLock();

    /**
     * Focus is requested, abandoned or acted on only while this is true; it starts false.
     */
    public boolean focusRequired = false;
    /**
     * Lets notifyInterrupted call onPlayInterrupted only once until startPlayback, resumePlayback
     * or stopVoice clears it.
     */
    public boolean interruptNotified = false;
    /**
     * Separate guard for the onPlayInterrupted that run() sends after a stop request; reset by
     * startPlayback.
     */
    public boolean interruptReported = false;

    /**
     * Progress state for reportProgress: the character offset already reported, plus segment id
     * and text of the previous buffer.
     */
    public int textOffset = 0;
    public int lastSegmentId = -1;
    public String lastText = "";
    /**
     * Set by completeTts so its stop-and-release sequence runs once.
     */
    public volatile boolean completed = false;
    /**
     * When true, a pause leaves the track playing and run() writes a fading tail instead of
     * cutting the sound off.
     */
    public boolean keepBufferOnPause = false;

    // Held while a previous track is being stopped, so a new playback waits for it (released by timeout too)
    public static final WaitLock waitLock = new WaitLock();
    /**
     * Copy of the player queue made by refillFromQueue; writeFadeOut drains it to carry a fade
     * into the audio that follows. Guarded by its own monitor.
     */
    public final Queue<TtsBuffer> pendingBuffers = new LinkedList<>();
    
    public static class PauseLock {
        public volatile boolean running = false;
    }

    public static class WaitLock {
        public volatile boolean waiting = false;
    }

    public static final Handler waitHandler;
    public int requestId = -1;

    static {
        // Handler thread for wait-lock timeouts; WaitHandlerCallback turns message 0 into
        // clearWaitLock.
        HandlerThread thread = new HandlerThread("wait_tts");
        thread.start();

        waitHandler = new Handler(thread.getLooper(), new WaitHandlerCallback());
    }

    /**
     * Track creation failures, by exception or by a state other than STATE_INITIALIZED, leave
     * audioTrack null instead of throwing, and run() reports them.
     */
    public AudioTrackPlayThread(Context ctx, ITtsListener callback, int focusType, int streamType, int reqId) {
        super("AudioTrackPlayThread");
        LogUtils.d("AudioTrackPlayThread", "init," + getId() + " focusType = " + focusType + " streamType = " + streamType);
        context = ctx;
        this.focusType = focusType;
        this.streamType = streamType;
        requestId = reqId;
        stopped = false;
        this.listener = callback;
        fadeOut = new FadeOut();
        audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        // The size is the minimum for 32000 Hz mono 16-bit and is passed as the buffer size of the
        // 16000 Hz track.
        int bufferSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioTrack = new AudioTrack(streamType, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    bufferSize, AudioTrack.MODE_STREAM);
            if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                LogUtils.e("AudioTrackPlayThread", "Create AudioTrack Error," + getId(), null);
                audioTrack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.d("AudioTrackPlayThread", "printStackTrace," + getId());
            audioTrack = null;
        }
    }

    /**
     * Runs on the wait_tts handler thread when a stop's 2000 ms timeout expires.
     */
    public static void onWaitTimeout(){
        clearWaitLock();
    }

    /**
     * Blocks the caller while a previous stop holds the lock. An interrupt clears the flag itself
     * and lets the caller through. clearWaitLock uses notify, which wakes one waiter per clear,
     * and the loop rechecks waiting after every wake.
     */
    public static void awaitWaitLock(){
        synchronized (waitLock){
            LogUtils.d("AudioTrackPlayThread", "checkWaitLock,wait = " + waitLock.waiting);
            while (waitLock.waiting) {
                try {
                    waitLock.wait();
                } catch (InterruptedException e) {
                    waitLock.waiting = false;
                }
            }
        }
    }

    /**
     * The timeout is posted 2000 ms later, so a stop that never completes cannot hold up the next
     * startPlayback for longer. An earlier stop's timeout still pending is dropped, so it cannot
     * clear this stop's lock early.
     */
    public static void setWaitLock(){
        synchronized (waitLock) {
            LogUtils.d("AudioTrackPlayThread", "notifyWait ");
            waitLock.waiting = true;
        }
        waitHandler.removeMessages(0);
        waitHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Wakes one thread blocked in awaitWaitLock; called by completeTts and by the handler timeout.
     */
    public static void clearWaitLock(){
        synchronized (waitLock) {
            LogUtils.d("AudioTrackPlayThread", "notifyWaitLock");

            waitLock.waiting = false;
            waitLock.notify();
        }
    }

    /**
     * Writes the rest of an interrupted buffer at falling volume so a pause or stop does not cut
     * off abruptly. From offset audioData.length - lengthInBytes, each chunk of up to dumpLength
     * bytes goes through fadeOut.handlePCM at volScalar, and volScalar then drops by 0.02.
     * Example: 100 bytes left, dumpLength 32, volScalar 0.98 give chunks of 32, 32, 32 and 4 bytes
     * at 0.98, 0.96, 0.94 and 0.92. The volume is then still 0.90, so writeFadeOut carries on into
     * pendingBuffers with 4-byte chunks.
     */
    public final int writePauseTail(byte[] audioData, int lengthInBytes, int dumpLength, double volScalar) {
        LogUtils.d("AudioTrackPlayThread", "handlePause dumplen:" + lengthInBytes + ", len:" + dumpLength + ", vol" + volScalar);
        int totalWriteCount = 0;
        int writeCount = 0;
        // A non-positive dumpLength falls back to 32.
        dumpLength = dumpLength > 0 ? dumpLength : 32;
        byte[] chunk = new byte[dumpLength];
        byte[] faded = new byte[dumpLength];
        // Nothing is left of this buffer, so the fade starts directly on the pending buffers.
        if (lengthInBytes <= 0) {
            return writeFadeOut(chunk, faded, totalWriteCount, dumpLength, volScalar);
        }
        while (true) {
            writeCount = lengthInBytes < dumpLength ? lengthInBytes : dumpLength;
            try {
                System.arraycopy(audioData, audioData.length - lengthInBytes, chunk, 0, writeCount);
                fadeOut.handlePCM(chunk, faded, writeCount, volScalar);
                totalWriteCount += audioTrack.write(faded, 0, writeCount);
                if (lengthInBytes < writeCount) {
                    writeCount = lengthInBytes;
                    lengthInBytes = 0;
                } else {
                    lengthInBytes -= writeCount;
                }
                if (volScalar > 0.02f) {
                    volScalar -= 0.02f;
                } else {
                    // Once the volume is no longer above the step it becomes 0 or -1, and neither
                    // value leads into writeFadeOut; at 0 the loop still writes the rest of this
                    // buffer.
                    volScalar = volScalar <= 0.02f ? 0 : -1.0;
                }
                if (volScalar >= 0.0 && lengthInBytes > 0) {
                    continue;
                }
            } catch (Throwable ignored) {
            }
            return volScalar > 0.0 ? writeFadeOut(chunk, faded, totalWriteCount, writeCount, volScalar) : totalWriteCount;
        }
    }

    /**
     * Continues a fade across buffers polled from pendingBuffers, each becoming currentBuffer,
     * lowering volScalar by 0.002 per chunk of writeCount bytes until it is 0.002 or less. It
     * stops early when pendingBuffers is empty. totalWriteCount restarts at 0 for each buffer, so
     * the result counts only bytes of the last buffer polled. From 0.90 the fade takes about 450
     * chunks.
     */
    public final int writeFadeOut(byte[] chunk, byte[] faded, int totalWriteCount, int writeCount, double volScalar) {
        while (volScalar >= 0.0) {
            TtsBuffer buffer;
            synchronized (pendingBuffers) {
                if (pendingBuffers.size() <= 0) {
                    return totalWriteCount;
                }
                buffer = pendingBuffers.poll();
            }
            if (buffer == null) {
                return totalWriteCount;
            }
            currentBuffer = buffer;
            byte[] audioData = buffer.data;
            int lengthInBytes = audioData.length;
            int chunkSize = writeCount;
            totalWriteCount = 0;
            do {
                chunkSize = lengthInBytes < chunkSize ? lengthInBytes : chunkSize;
                System.arraycopy(audioData, audioData.length - lengthInBytes, chunk, 0, chunkSize);
                fadeOut.handlePCM(chunk, faded, chunkSize, volScalar);
                totalWriteCount += audioTrack.write(faded, 0, chunkSize);
                if (lengthInBytes < chunkSize) {
                    chunkSize = lengthInBytes;
                    lengthInBytes = 0;
                } else {
                    lengthInBytes -= chunkSize;
                }
                if (volScalar > 0.002) {
                    volScalar -= 0.002;
                } else {
                    // Marks the fade as finished, which ends both the inner loop and the method.
                    volScalar = -1.0;
                }
                LogUtils.d("JORDAN_TEST", "stream vol = " + volScalar);
            } while (volScalar >= 0.0 && lengthInBytes > 0);
            LogUtils.d("JORDAN_TEST", "vol = " + volScalar);
            if (volScalar <= 0.0) {
                return totalWriteCount;
            }
        }
        return totalWriteCount;
    }

    /**
     * Abandons only when focus is both required and held; hasFocus is cleared before the call.
     */
    public void abandonFocus() {
        LogUtils.d("AudioTrackPlayThread",
                "abandonAudioFocus: drop AudioFocus...focusType=" + focusType + " streamType=" + streamType);
        if (focusRequired && hasFocus) {
            hasFocus = false;
            LogUtils.d("AudioTrackPlayThread", "abandom focus success");
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Replaces the copy under the pendingBuffers monitor; a null queue leaves it empty.
     */
    public final void refillFromQueue(TtsPlayQueue queue) {
        synchronized (pendingBuffers) {
            pendingBuffers.clear();
            if (queue != null) {
                queue.copyTo(pendingBuffers, false);
            }
        }
    }

    /**
     * Reports the span of the full text just spoken, trailing by one segment. A buffer with a new
     * segment id reports the previous segment's text length, the end buffer always reports, and a
     * first buffer that is not the end resets the offset. Example with a 10-character text:
     * segment 1's first buffer, text "abcd", sets offset 0. A segment 2 buffer, text "efghij",
     * reports (0, 4) and moves the offset to 4. Segment 2's end buffer reports (4, 6), leaving the
     * offset at 10, so later calls report nothing.
     */
    public final void reportProgress(String text, TtsBuffer buffer, boolean end) {
        LogUtils.d("AudioTrackPlayThread", "TTS progress:" + (buffer == null ? "" : (buffer.dataLength + " " + buffer.text)));
        // Buffers with segment id -1, and calls after the whole text was reported, change nothing.
        if (buffer != null && buffer.segmentId != -1 && textOffset < text.length()) {
            if (!buffer.isFirst || end) {
                int length;
                if (!end && lastSegmentId == buffer.segmentId) {
                    return;
                }
                length = lastText.length();
                // Keeps the reported span from running past the end of the text.
                if (textOffset + length > text.length()) {
                    length = text.length() - textOffset;
                }
                if (listener != null) {
                    listener.onProgressReturn(requestId, textOffset, length);
                }
                textOffset = textOffset + length;
            } else {
                textOffset = 0;
            }
            lastSegmentId = buffer.segmentId;
            lastText = buffer.text;
        }
    }

    /**
     * Runs on the caller's thread: waits for a previous instance's stop, requests focus, then
     * clears stopRequested and sets running, waking run() if it is parked in waitForPause.
     */
    public void startPlayback(boolean keepBufferOnPause) {
        awaitWaitLock();

        interruptNotified = false;
        this.keepBufferOnPause = keepBufferOnPause;
        requestAudioFocus();
        LogUtils.d("AudioTrackPlayThread", "set Running," + getId());
        currentBuffer = null;
        stopRequested = false;

        synchronized (pauseLock) {
            pauseLock.running = true;
            pauseLock.notify();
        }
        interruptReported = false;
    }

    /**
     * True when writing was cut short by a pause rather than a stop, after some but not all of
     * currentBuffer was written, while the track is not stopped; currentBuffer must be non-null.
     */
    public final boolean shouldWaitLatency(int totalWriteCount) {
        return (!pauseLock.running && !stopRequested && totalWriteCount != currentBuffer.data.length && totalWriteCount != 0
                && audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED);
    }

    /**
     * With false, the external stop used by TTSStreamPlayer.stop, it arms the wait lock once,
     * copies the remaining queue and leaves the track to run(), whose loop sees stopped and
     * completes. With true, from completeTts, it abandons focus and pauses, stops, flushes and
     * releases the track. Both paths wake a paused run() by setting running.
     */
    public void stopVoice(boolean stopNnotifyStop) {
        LogUtils.d("AudioTrackPlayThread", "stopVoice, end:" + stopNnotifyStop + ", id:" + getId());

        // Checked before stopped is set, so repeated stops do not re-arm the lock and restart its
        // timeout.
        if (!stopped && !stopNnotifyStop) {
            setWaitLock();
        }

        stopped = true;
        stopRequested = true;
        interruptNotified = false;

        if (!stopNnotifyStop) {
            TTSStreamPlayer instance = TTSStreamPlayer.getInstance(context);
            refillFromQueue(instance.queue);
        }

        synchronized (pauseLock) {
            if (null != audioTrack && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                LogUtils.d("AudioTrackPlayThread", "audioTrack stop," + getId());
                if (stopNnotifyStop) {
                    try {
                        abandonFocus();
                        audioTrack.pause();
                        audioTrack.stop();
                        audioTrack.flush();
                        audioTrack.release();
                    } catch (Exception e) {
                        LogUtils.d("AudioTrackPlayThread", "stop voice exception," + getId());
                    }
                }
            } else {
                LogUtils.d("AudioTrackPlayThread", "stop voice exception, audioTrack:" + audioTrack + ", id" + getId());
            }

            // Setting running lets waitForPause return; stopRequested is already true, so the
            // write loop still breaks.
            if (!pauseLock.running) {
                pauseLock.running = true;
                pauseLock.notifyAll();
            }
        }
    }

    /**
     * Looks up AudioManager.getOutputLatency(int) by reflection for the track's stream type; a
     * failed lookup or call, or a null result, keeps the 150 ms default.
     */
    public final int getOutputLatency()
    {
        int latency = 150;
        try {
            Method getOutputLatency = audioManager.getClass().getMethod("getOutputLatency", Integer.TYPE);
            int type = audioTrack.getStreamType();
            Integer realLatency = (Integer) getOutputLatency.invoke(audioManager, new Object[] {type});
            LogUtils.d("AudioTrackPlayThread", "getOutputLatency() streamType: " + type + ", latency: " + realLatency);
            if (realLatency != null) {
                latency = realLatency.intValue();
            }
        } catch (Exception e) {
            LogUtils.d("AudioTrackPlayThread", "getOutputLatency Exception ="+e.getMessage());
        }
        return latency;
    }

    /**
     * Used both as the wait after the last buffer and as the base of the requeue offset in run().
     */
    public final int getFixedLatency()
    {
        return 582;
    }

    public final synchronized void notifyInterrupted() {
        if (!interruptNotified) {
            if (listener != null) {
                listener.onPlayInterrupted(requestId);
            }
            interruptNotified = true;
        }
    }

    /**
     * Takes effect in run() between 2048-byte writes. A MAY_DUCK focus is given up while paused
     * and requested again by resumePlayback. Unless keepBufferOnPause is set, the track is paused
     * and flushed at once, dropping audio written but not yet played.
     */
    public void pausePlayback() {
        LogUtils.d("AudioTrackPlayThread", " pause Voice," + getId());
        paused = true;

        synchronized (pauseLock) {
            pauseLock.running = false;
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                if (focusType == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
                    abandonFocus();
                }
                if (!keepBufferOnPause) {
                    audioTrack.pause();
                    audioTrack.flush();
                }
            }
            LogUtils.d("AudioTrackPlayThread", " Set isRunning  to false," + getId());
        }
    }

    /**
     * Releases the track from the caller's thread and wakes a paused run(); run() sees stopped at
     * its next loop check.
     */
    public void release() {
        LogUtils.d("AudioTrackPlayThread", " release Voice," + getId());
        stopRequested = true;
        stopped = true;
        if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.stop();
            audioTrack.flush();
            audioTrack.release();
        }
        synchronized (pauseLock) {
            // Wakes waitForPause, whose loop ends because stopRequested is now true even though
            // running stays false.
            pauseLock.notifyAll();
        }
    }

    /**
     * Returns true when focus is held after the call, including when it was already held, and
     * false when the request is refused or focusRequired is false. A pending resumeOnFocusGain is
     * cancelled and the old focus abandoned first, so the request starts fresh.
     */
    public boolean requestAudioFocus() {
        if (focusRequired) {
            if (resumeOnFocusGain) {
                LogUtils.d("AudioTrackPlayThread", "requestAudioFocus: abandonAudioFocus for stopByAudioFocus first...");
                resumeOnFocusGain = false;
                abandonFocus();
            }

            LogUtils.d("AudioTrackPlayThread",
                    "requestAudioFocus: get AudioFocus... focusType=" + focusType + " streamType=" + streamType);
            if (!hasFocus) {
                int result = audioManager.requestAudioFocus(this, streamType, focusType);
                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    hasFocus = false;
                    LogUtils.d("AudioTrackPlayThread", "get focus failed");
                    return false;
                }
            }
            hasFocus = true;
            LogUtils.d("AudioTrackPlayThread", "get focus success");
            return true;
        }
        return false;
    }

    /**
     * Restarts the track, sets running and wakes run() from waitForPause; because waitForPause
     * drops currentBuffer, run() then copies the queue and dequeues the next buffer.
     */
    public void resumePlayback() {
        LogUtils.d("AudioTrackPlayThread", " resumeVoice Voice," + getId());
        paused = false;
        interruptNotified = false;

        synchronized (pauseLock) {
            if (audioTrack != null && audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                if (focusType == AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) {
                    requestAudioFocus();
                }
                audioTrack.play();
                audioTrack.flush();
            }
            pauseLock.running = true;
            pauseLock.notifyAll();
        }
    }

    /**
     * Parks run() while paused and not stop-requested, pausing and flushing the track and
     * reporting the interruption before each wait; the loop rechecks after every wake. Returns
     * false on every path.
     */
    public boolean waitForPause() {
        LogUtils.d("AudioTrackPlayThread", "waitForPause, lock.isRunning is " + pauseLock.running + ", isStop is "+ stopRequested + ", id:" + getId() );
        if (!pauseLock.running) {
            synchronized (pauseLock) {
                while (!pauseLock.running && !stopRequested) {
                    try {
                        audioTrack.pause();
                        audioTrack.flush();
                        LogUtils.d("AudioTrackPlayThread",
                                "start waitForPause, lock.isRunning is " + pauseLock.running + ", isStop is "+ stopRequested + ", id:" + getId() );
                        notifyInterrupted();
                        pauseLock.wait();
                        LogUtils.d("AudioTrackPlayThread",
                                "end waitForPause, lock.isRunning is " + pauseLock.running + ", isStop is "+ stopRequested + ", id:" + getId() );
                    } catch (Exception e) {
                    }
                }
                LogUtils.d("MediaPlayer", "TTS Resume, data is " + currentBuffer + ", id:" + getId() );
                // The buffer held before the pause is dropped here; a partly played one reaches
                // the queue again only through the requeue in run().
                if (null != currentBuffer) {
                    currentBuffer = null;
                }
            }
        }
        return false;
    }

    /**
     * Permanent loss pauses and gives focus up. Transient losses, including those that allow
     * ducking, pause only if not already paused and arm a resume on the next gain.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        LogUtils.d("AudioTrackPlayThread", "onAudioFocusChange: " + focusChange);
        if (!focusRequired){
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: {
                hasFocus = true;
                if (resumeOnFocusGain) {
                    resumePlayback();
                    resumeOnFocusGain = false;
                }
                LogUtils.d("AudioTrackPlayThread", "onAudioFocusChange: AUDIOFOCUS_GAIN ");
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS: {
                hasFocus = false;
                pausePlayback();
                audioManager.abandonAudioFocus(this);
                LogUtils.d("AudioTrackPlayThread", "onAudioFocusChange: AUDIOFOCUS_LOSS ");
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                if (!paused) {
                    pausePlayback();
                    resumeOnFocusGain = true;
                }
                LogUtils.d("AudioTrackPlayThread", "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT ");
                break;
            }
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                if (!paused) {
                    pausePlayback();
                    resumeOnFocusGain = true;
                }
                LogUtils.d("AudioTrackPlayThread",
                        "onAudioFocusChange: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Calls onPlayBegin once, then loops until stopped. A pass that neither continues nor throws
     * ends at the break after the try, which happens after a null track or after completeTts.
     * Exceptions are logged and the loop goes on.
     */
    @Override
    public void run() {
        if(null != listener){
            listener.onPlayBegin(requestId);
        }
        TtsPlayQueue queue = null;
        while (!stopped) {
            try {
                if (!waitForPause()) {
                    LogUtils.d("AudioTrackPlayThread", " wait for pause success," + getId());
                    TTSStreamPlayer instance = TTSStreamPlayer.getInstance(context);
                    queue = instance.queue;
                    // The copy is renewed each pass so a later pause tail can fade into what
                    // remains.
                    refillFromQueue(queue);

                    if (null == queue) {
                        LogUtils.e("AudioTrackPlayThread", "TTSStreamPlayer mStreamTTSQueue is null," + getId(), null);
                        if(null != listener){
                            listener.onPlayInterrupted(requestId);
                        }
                        break;
                    }
                    LogUtils.d("AudioTrackPlayThread", "queue size is " + queue.queueSize(false) +", id:" + getId());
                    // A null result means no data has arrived yet.
                    currentBuffer = queue.dequeue(false);
                } else {
                    queue = null;
                }

                if (audioTrack == null) {
                    if(null != listener){
                        listener.onError(requestId, 21004, "Error on AudioTrack init", "");
                        listener.onPlayInterrupted(requestId);
                    }
                    LogUtils.e("AudioTrackPlayThread", "audioTrack is null," + getId(), null);
                } else if (currentBuffer == null) {
                    LogUtils.d("AudioTrackPlayThread", "buffer == null," + getId());
                    if (stopped && !completed) {
                        completeTts(true);
                    }
                    // Polls for new data every 200 ms; a session stopped meanwhile is completed
                    // first.
                    SystemClock.sleep(200);
                    continue;
                } else {
                    LogUtils.d("AudioTrackPlayThread", " here is audiotrack stat " + audioTrack.getPlayState() + ", id:" + getId());
                    // Restarts a track that a pause or stop left not playing, unless the session
                    // is stopped.
                    if (audioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING && !stopped) {
                        LogUtils.d("AudioTrackPlayThread", "audioTrack.play," + getId());
                        audioTrack.play();
                    }

                    if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && (currentBuffer.data != null)
                            && !stopped) {
                        LogUtils.d("AudioTrackPlayThread", "buffer.mByteData=" + currentBuffer.data + " buffer.isEnd="
                                + currentBuffer.isEnd + ", id:" + getId());
                        // Writing in 2048-byte slices lets a pause or stop be seen within one
                        // slice; lengthInBytes is left at the unwritten remainder for the fade
                        // below.
                        int bufferSize = 2048;
                        int lengthInBytes = currentBuffer.data.length;
                        int totalWriteCount = 0;
                        int writeCount = 0;
                        while (lengthInBytes > 0) {
                            LogUtils.d("AudioTrackPlayThread", "handler write lock.isRunning:" + pauseLock.running + ", isStop:"
                                    + stopRequested +", id" + getId());
                            if (!pauseLock.running || stopRequested) {
                                break;
                            }
                            LogUtils.d("AudioTrackPlayThread",
                                    "handler write dumplen:" + lengthInBytes + ", len:" + 32 + ", id" + getId());
                            writeCount = lengthInBytes < bufferSize ? lengthInBytes : bufferSize;
                            totalWriteCount += audioTrack.write(currentBuffer.data, currentBuffer.data.length - lengthInBytes,
                                    writeCount);
                            if (lengthInBytes < writeCount) {
                                writeCount = lengthInBytes;
                                lengthInBytes = 0;
                            } else {
                                lengthInBytes -= writeCount;
                            }

                        }

                        if (this.keepBufferOnPause && (!pauseLock.running || stopRequested)) {
                            if (FadeOut.isLoadSuccess()) {
                                // The fade chunk is the remainder when under 32 bytes, otherwise
                                // 32; with nothing left the fade moves straight to pendingBuffers.
                                int dumpLength = lengthInBytes != 0 && lengthInBytes < 32 ? lengthInBytes : 32;
                                LogUtils.d("AudioTrackPlayThread", "handlePause start," + getId());
                                // The fade starts at 0.98 and runs only when the FadeOut library
                                // loaded.
                                totalWriteCount += writePauseTail(this.currentBuffer.data, lengthInBytes, dumpLength, 1.0 - 0.02f);
                                LogUtils.d("AudioTrackPlayThread", "handlePause end," + getId());
                            }
                        }

                        // Paused mid-buffer: put back what has not been heard yet, allowing for output latency
                        if (shouldWaitLatency(totalWriteCount)) {
                            // Example: with the 150 ms fallback, 582 - 150 = 432 ms; at 16000
                            // two-byte samples per second a millisecond is 32 bytes, so 13824
                            // bytes.
                            int currOutLatency = getFixedLatency() - getOutputLatency();
                            int latencyByte = currOutLatency * 32;
                            LogUtils.d("AudioTrackPlayThread", " latencyByte = " + latencyByte + " writeCount = " + totalWriteCount);
                            // With 20000 bytes written, playback resumes from byte 6176; when no
                            // more than latencyByte bytes were written, it resumes from the write
                            // count itself.
                            if (totalWriteCount > latencyByte) {
                                totalWriteCount -= latencyByte;
                            }
                            LogUtils.d("AudioTrackPlayThread", "writeCount = " + totalWriteCount);
                            byte[] readed = new byte[currentBuffer.data.length - totalWriteCount];
                            System.arraycopy(currentBuffer.data, totalWriteCount, readed, 0, currentBuffer.data.length - totalWriteCount);
                            this.currentBuffer.data = readed;
                            TTSStreamPlayer player = TTSStreamPlayer.getInstance(context);
                            // The trimmed buffer goes to the head of the player queue so it plays
                            // first after resume; the continue leads into waitForPause.
                            player.queue.offerFirst(this.currentBuffer, false);
                            notifyInterrupted();
                            continue;
                        }
                    }

                    if (this.currentBuffer.isEnd) {
                        reportProgress(queue.text, this.currentBuffer, true);
                    } else {
                        reportProgress(queue.text, this.currentBuffer, false);
                    }
                    // A stop seen during this buffer is reported once.
                    if (this.stopRequested && !this.interruptReported) {
                        if (listener != null) {
                            listener.onPlayInterrupted(requestId);
                        }
                        interruptReported = true;
                    }
                    // Buffers that are not the last loop back for the next one.
                    if (!this.stopRequested && !this.currentBuffer.isEnd) {
                        LogUtils.d("AudioTrackPlayThread", "terminate:" + stopped + ", id:" + getId());
                        continue;
                    }
                    int postLatency = getFixedLatency();
                    LogUtils.d("AudioTrackPlayThread", "stopPlay, isStop:" + stopRequested + ", currentData.isEnd:"
                            + currentBuffer.isEnd + ", id:" + getId());
                    // Waits before completeTts stops and releases the track, so audio already
                    // written can play out.
                    SystemClock.sleep(postLatency);
                    completeTts(true);
                }
            } catch (Exception e) {
                LogUtils.d("AudioTrackPlayThread", " error," + getId());
                e.printStackTrace();
                continue;
            }
            break;
        }
        // A stop that came after the checks above, during the sleep or a continue, still completes.
        if (stopped && !completed) {
            completeTts(true);
        }

        audioTrack = null;
        currentBuffer = null;
        // The player clears its queue only if this thread is still its current one.
        TTSStreamPlayer.getInstance(context).onAudioTrackEnd(this);
        if (null != listener) {
            listener.onPlayCompleted(requestId);
        }
        LogUtils.d("AudioTrackPlayThread", "end thread," + getId());
    }

    /**
     * Runs once: records completion, stops with the given flag and clears the wait lock so a
     * waiting startPlayback can go on. Each call here passes true, so the track is released.
     */
    public final void completeTts(boolean stopNnotifyStop) {
        if (completed) {
            return;
        }
        completed = stopNnotifyStop;
        stopVoice(stopNnotifyStop);
        LogUtils.d("AudioTrackPlayThread", "onTextToVoiceComplete," + getId() + " end:" + stopNnotifyStop + " Callback:" + listener);
        clearWaitLock();
    }
}
