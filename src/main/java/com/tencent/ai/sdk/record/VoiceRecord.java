/*
 * Captures mono 16-bit PCM from the microphone on a background thread and passes each buffer to a
 * listener. start() runs a RecordingRunnable on a new thread. Its run() sets up an AudioRecord in
 * init(), starts capture in startup(), and reads in a loop until stop() sets the end flag. It then
 * stops and releases the recorder in doOnRecordStopped(). Data, state changes and error codes
 * reach the listener through wrappers that do nothing when no listener is set.
 */
package com.tencent.ai.sdk.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.ISSErrors;

public class VoiceRecord {

    public static final String TAG = "VoiceRecord";
    /**
     * Every callback arrives on the recording thread, not on the thread that called start(). May
     * be null.
     */
    public VoiceRecordListener mListener;
    /**
     * Created on the first start() and kept, so one runnable, and its monitor, serves every
     * recording session.
     */
    public RecordingRunnable mRecordingRunnable;
    /**
     * Guards only mIsEnd, because stop() and the read loop run on different threads. mIsExit is
     * touched only by the recording thread.
     */
    public Object syncObj = new Object();
    /**
     * Sample rate for both getMinBufferSize and the AudioRecord constructor. A new value takes
     * effect only when init() builds a new recorder.
     */
    public int mFrequency = 16000;
    /**
     * Built by init() and set back to null after a successful stop and release, so the next run
     * builds a new recorder.
     */
    public AudioRecord mRecordInstance = null;

    public void setListener(VoiceRecordListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns 0 once a thread has been launched. Returns 30000 if creating the runnable throws
     * IllegalStateException. An existing runnable is reused, and startup() resets its flags on
     * each run. run() is synchronized, so a new thread waits until the previous one has ended.
     */
    public int start() {
        if (null != mRecordingRunnable) {
            new Thread(mRecordingRunnable).start();
        } else {
            try {
                mRecordingRunnable = new RecordingRunnable();
                new Thread(mRecordingRunnable).start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                return ISSErrors.ISS_ERROR_INVALID_CALL;
            }
        }

        return 0;
    }

    /**
     * Only asks the loop to end. Capture goes on until the current read returns, so one more
     * buffer is still delivered before state 1 is reported.
     */
    public void stop() {
        if (mRecordingRunnable != null) {
            mRecordingRunnable.stop();
        }
    }

    private void changeStateAndNotify(int newState) {
        if (null != mListener) {
            mListener.onGetRecordState(newState);
        }
    }

    /**
     * Skips stop and release unless the recorder is initialized. If stop() throws, release() is
     * skipped and the field keeps the old recorder.
     */
    private void doOnRecordStopped() {
        if (null != mRecordInstance && AudioRecord.STATE_INITIALIZED == mRecordInstance.getState()) {
            try {
                mRecordInstance.stop();
                mRecordInstance.release();
                mRecordInstance = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        LogUtils.d(TAG, "RecordingRuannable is exit");
    }

    private void handleError(int errorCode) {
        if (mListener != null) {
            mListener.onGetError(errorCode);
        }
    }

    private void onGetRecordData(byte[] data, int length) {
        if (null != mListener) {
            mListener.onGetRecordData(data, length);
        }
    }

    /**
     * Non-static, so it uses the enclosing VoiceRecord's recorder, listener and lock. The private
     * constructor lets only VoiceRecord create it.
     */
    public class RecordingRunnable implements Runnable {
        public boolean mIsEnd = false;
        public boolean mIsExit = false;
        public int mRecordBufferSize = 0;

        private RecordingRunnable() {

        }

        private boolean init() {
            LogUtils.d(TAG, "init()...");
            try {
                // A negative result means the device does not support this rate and format, and
                // the check below catches it.
                mRecordBufferSize = AudioRecord.getMinBufferSize(mFrequency,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                if (mRecordBufferSize < 0) {
                    handleError(10110);
                    return false;
                }

                if (null == mRecordInstance || mRecordInstance.getState() == AudioRecord.STATE_UNINITIALIZED) {
                    mRecordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC,
                            mFrequency, AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, mRecordBufferSize);
                }

                int audioRecordState = mRecordInstance.getState();
                LogUtils.d(TAG, "init()... state = " + audioRecordState);

                if (audioRecordState != AudioRecord.STATE_INITIALIZED) {
                    handleError(-303);
                    return false;
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                handleError(10112);
                return false;
            }
        }

        @Override
        public synchronized void run() {
            long recordBeginTime = System.currentTimeMillis();
            // Puts the new recording thread at the platform's urgent audio priority before setup.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            if (!init()) {
                return;
            }
            LogUtils.d(TAG, "record init deltaTime = " + (System.currentTimeMillis() - recordBeginTime));

            try {
                // One buffer is reused for every read. The listener gets the same array each time
                // and must copy any bytes it keeps before returning.
                byte[] audioBuffer = new byte[mRecordBufferSize];
                LogUtils.d(TAG, "mRecordBufferSize: " + mRecordBufferSize);

                long startTime = System.currentTimeMillis();
                if (startup()) {
                    long endTime = System.currentTimeMillis();
                    LogUtils.d(TAG, "record start deltaTime = " + (endTime - startTime));
                    // 0: recording started
                    changeStateAndNotify(0);

                    while (!mIsExit) {
                        // Blocks until data arrive. A zero length is not treated as an error and
                        // is passed on as is.
                        int length = mRecordInstance.read(audioBuffer, 0, mRecordBufferSize);
                        // Negative results end the loop through the catch below. The recorder is
                        // still stopped and released, but state 1 is never reported.
                        if (AudioRecord.ERROR_INVALID_OPERATION == length) {
                            throw new IllegalStateException("read() returned AudioRecord.ERROR_INVALID_OPERATION");
                        } else if (AudioRecord.ERROR_BAD_VALUE == length) {
                            throw new IllegalStateException("read() returned AudioRecord.ERROR_BAD_VALUE");
                        } else if (length < 0) {
                            throw new IllegalStateException("read() returned " + length);
                        } else {
                            onGetRecordData(audioBuffer, length);
                        }
                        boolean isEnd;
                        // Copies the flag under the lock and acts on it outside, so stop() never
                        // waits on a listener callback.
                        synchronized (syncObj) {
                            isEnd = mIsEnd;
                        }
                        if (isEnd) {
                            // The loop ends after this pass, and the buffer read in this pass has
                            // already been delivered.
                            mIsExit = true;
                            // 1: recording ended
                            changeStateAndNotify(1);
                        }
                    }
                } else {
                    // startup() has already reported the error. The recorder is released here
                    // because capture never began.
                    doOnRecordStopped();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            doOnRecordStopped();
        }

        /**
         * Clears both flags so a reused runnable starts fresh, then starts capture. Returns false
         * after reporting 10112 when the recorder is not initialized or startRecording() throws.
         */
        public boolean startup() {
            synchronized (syncObj) {
                mIsEnd = false;
            }
            mIsExit = false;
            long startTime = System.currentTimeMillis();
            if (mRecordInstance.getState() == AudioRecord.STATE_INITIALIZED) {
                try {
                    LogUtils.d(TAG, "start Recording");
                    mRecordInstance.startRecording();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    LogUtils.d(TAG, "start Recording failed");
                    handleError(10112);
                    return false;
                }
                LogUtils.d(TAG, "start recording deltaTime = " + (System.currentTimeMillis() - startTime));
                return true;
            } else {
                handleError(10112);
                return false;
            }

        }

        public void stop() {
            synchronized (syncObj) {
                mIsEnd = true;
            }
        }

    }

}
