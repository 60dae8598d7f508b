/*
 * Session front end for the wake-up engine, shared through getInstance. init stores its arguments,
 * then initService starts a thread whose InitRunnable either hands a SessionLoadingCallback to the
 * engine or reports failure. The result reaches the listener through castInitState. Control and
 * audio calls forward to the WakeupSolution and return an error code while no engine exists.
 */
package com.tencent.ai.sdk.atw;

import android.content.Context;

import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.ISSErrors;

import java.io.Serializable;

public class AtwSession implements Serializable{
    public Context mContext;
    public String mResDir;

    public static final String TAG = "TwSession";
    public boolean mWithModelDir = false;

    public final Object lock = new Object();
    public IAtwListener mIMvwListener;
    public WakeupSolution mWvwSolution;

    /**
     * The holder class is initialised once, thread-safely, on first get(); the public constructor
     * still allows other sessions.
     */
    public static AtwSession getInstance() {
        return InstanceHolder.get();
    }

    public AtwSession() {
        wakeupListener = new AtwListenerAdapter(this);
    }

    /**
     * For static instance
     */
    public static class InstanceHolder {
        public final static AtwSession INSTANCE = new AtwSession();

        public static AtwSession get() {
            return INSTANCE;
        }
    }

    /**
     * Real init
     */
    private void initService() {
        LogUtils.i(TAG, "initService");
        // An existing engine is reused, so a repeat init only registers a new loading callback and
        // skips the context and listener check.
        if (mWvwSolution != null)
            new Thread(new InitRunnable(true, 0, true)).start();
        else if (mContext != null && mIMvwListener != null) {
            mWvwSolution = new WakeupSolution();
            new Thread(new InitRunnable(true, 0, true)).start();
        } else {
            // Failure is also reported from a new thread, never on the caller's thread; with a
            // null listener nothing is reported.
            LogUtils.i(TAG, "Context or mvwListener is null");
            new Thread(new InitRunnable(false, ISSErrors.ISS_ERROR_INVALID_PARA, false)).start();
        }
    }


    /**
     * Fields are written before initService starts the thread, and Thread.start makes them visible
     * to it.
     */
    public void init(Context context, final String resDir, boolean withModelDir, final IAtwListener listener) {
        mContext = context;
        mResDir = resDir;
        mWithModelDir = withModelDir;

        mIMvwListener = listener;

        initService();
    }

    /**
     * A null buffer is logged and returns 0 without reaching the engine.
     */
    public synchronized int appendAudioData(byte[] audioBuffer, int size) {
        if (mWvwSolution == null) {
            return ISSErrors.ISS_ERROR_INVALID_CALL;
        }

        int errCode = 0;

        if (audioBuffer != null) {
            errCode = mWvwSolution.appendAudioData(audioBuffer, size);
        } else {
            LogUtils.i(TAG, "appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
        }
        return errCode;
    }

    public float getScore() {
        if (mWvwSolution != null) {
            return mWvwSolution.getScore();
        } else {
            return 0;
        }
    }

    public float getSensitive() {
        if (mWvwSolution != null) {
            return mWvwSolution.getSensitive();
        } else {
            return 0;
        }
    }

    /**
     * Clearing the field makes later calls return 30000 until init builds a new engine. Holds the
     * session lock, as appendAudioData and start do, so the engine is not released under them.
     */
    public synchronized int release() {
        if (mWvwSolution == null) {
            return ISSErrors.ISS_ERROR_INVALID_CALL;

        }
        int errCode = mWvwSolution.release();
        mWvwSolution = null;
        return errCode;
    }

    /**
     * Ignored while no engine exists, so the value is not kept for a later init.
     */
    public void setSensitive(float sensitive) {
        if (mWvwSolution != null) {
            mWvwSolution.setSensitive(sensitive);
        }
    }

    /**
     * With no engine this returns 20005, not the invalid-call constant that the other methods
     * return.
     */
    public synchronized int start() {
        int iRet;
        if (mWvwSolution == null) {
            LogUtils.i(TAG, "start mIMVW is null");
            return 20005;
        }

        iRet = mWvwSolution.start();

        LogUtils.i(TAG, "start return " + iRet);

        return iRet;
    }

    /**
     * Unlike start and release, stop and stopScene are not synchronized.
     */
    public int stop() {
        if (mWvwSolution == null) {
            return ISSErrors.ISS_ERROR_INVALID_CALL;
        }
        int nRet = mWvwSolution.stop();
        LogUtils.i(TAG, "stop return " + nRet);
        return nRet;
    }

    public int stopScene() {
        if (mWvwSolution == null) {
            return ISSErrors.ISS_ERROR_INVALID_CALL;
        }
        int nRet = mWvwSolution.stopScene();
        LogUtils.i(TAG, "stopScene return " + nRet);
        return nRet;
    }


    /**
     * Package-private so SessionLoadingCallback can report; it does nothing while no listener is
     * set.
     */
    final void castInitState(boolean success, int errCode) {
        if (mIMvwListener != null) {
            mIMvwListener.onAtwInited(success, errCode);
        }
    }

    /**
     * SessionLoadingCallback overwrites success and errorCode before it reports, so the
     * constructor values are reported directly only on the failure path.
     */
    public class InitRunnable implements Runnable {

        public boolean success;
        public int errorCode;
        public boolean registerCallback;
        // Enclosing session, reached by the loading callback
        public final AtwSession owner = AtwSession.this;

        public InitRunnable(boolean success, int error, boolean registerCallback) {
            this.success = success;
            errorCode = error;
            this.registerCallback = registerCallback;
        }

        @Override
        public void run() {
            // This monitor is the lock field, not the session object that the synchronized methods
            // hold.
            synchronized (lock) {
                // If release cleared the engine before this runs, no callback is registered and no
                // init result is ever reported.
                if (registerCallback) {
                    SessionLoadingCallback callback = new SessionLoadingCallback(this);
                    if (mWvwSolution != null)
                        mWvwSolution.setLoadingCallback(callback);
                } else
                    castInitState(success, errorCode);
            }
        }
    }

    public WakeupListener wakeupListener;
}
