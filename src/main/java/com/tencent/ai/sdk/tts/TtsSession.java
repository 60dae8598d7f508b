package com.tencent.ai.sdk.tts;

import android.content.Context;

import com.tencent.ai.sdk.SdkBase;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.ISSErrors;

/**
 * TTS session
 */
public class TtsSession extends SdkBase {

    /**
     * Each session points at the process-wide TtsSolution singleton, so every session shares one
     * engine and its speaker, format, fade and playing settings.
     */
    public static final String TAG = "TtsSession";
    /**
     * cloud tts
     */
    public static final int TTS_MODE_CLOUD = 0;
    /**
     * local tts
     */
    public static final int TTS_MODE_LOCAL = 1;
    /**
     * cloud tts first,local tts next
     */
    public static final int TTS_MODE_MIX   = 2;
    /**
     * enable global fade
     */
    public static final int TTS_HAS_FADE_FLAG   = 0x65;
    /**
     * disable global fade
     */
    public static final int TTS_NOMAL_FADE_FLAG   = 0x64;

    /**
     * The integer key for setting the playing status up.
     */
    public static final int TYPE_TTS_PLAYING = 0x2711;

    /** The integer key for setting the fade up. */
    public static final int TYPE_TTS_FADE    = 0x2712;

    /** The integer key for setting the TTS param up. */
    public static final int TYPE_TTS_PARAM = 0x2;

    /**
     * not playing
     */
    public static int TTS_NO_PLAYING = 0;
    /**
     * playing
     */
    public static int TTS_PLAYING    = 1;

    /**
     * These are the format codes returned by getTtsFormatType: mp3, wav, amr.
     */
    public static String CONFIG_VALUE_TTS_TYPE_MP3  = "0";

    public static String CONFIG_VALUE_TTS_TYPE_WAV  = "1";

    public static String CONFIG_VALUE_TTS_TYPE_AMR  = "2";

    public volatile TtsSolution mTtsSolution = null;
    public final Context mContext;

    public final String mResDir;

    public final ITtsInitListener iTtsInitListener;

    /**
     * Only InitTask uses this monitor. The public methods lock the session itself, so a running
     * init does not block them, while init calls on one session still run one at a time.
     */
    public final Object lock = new Object();
    /**
     * create a TTS session.
     * there will more than one TTS session in app
     * @param context application context
     * @param listener TTS init listener, when tts engine inited, this listener will be called.
     * @param resDir resource dir
     */
    public TtsSession(Context context, ITtsInitListener listener, String resDir){
        super();
        // getApplicationContext is called on context, so it must not be null.
        mContext = context.getApplicationContext();
        iTtsInitListener = listener;
        mResDir = resDir;
        // Init starts from the constructor. Its result always reaches the listener on a new
        // thread, never on the caller's thread.
        initService();
    }

    /**
     * Does nothing when no listener was given.
     */
    private void castInitState(boolean success, int errorCode) {
        if (iTtsInitListener != null) {
            LogUtils.i(TAG, "castInitState(" + success + ", " + errorCode + ")");
            iTtsInitListener.onTtsInited(success, errorCode);
        }
    }

    /**
     * <p>
     * Interrupt the current working status.
     * </p>
     *
     * @return error code
     *              0:success
     */
    public synchronized int cancelSpeak() {
        // This falls back to the singleton when initService did not assign it because context or
        // resDir was null. The methods below do the same.
        if (null == mTtsSolution ) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.cancelSpeak();
    }

    /**
     * get current tts format type.0:mp3; 1:wav; 2:amr.
     * @return current tts format type
     */
    public String getTtsFormatType()    {
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.getTtsFormatType();
    }

    /**
     * prepare the TTS engine.
     * The result is delivered to the init listener with an error code:
     *              0:success
     *              30106:mContext == null or mResDir == null
     *              21005:tts init error.
     */
    public synchronized void initService() {
        LogUtils.i(TAG, "initService");
        Thread initThread;
        // A repeated initService on this session does not init again, until a release; it reports
        // success with code 0.
        if (mTtsSolution != null) {
            LogUtils.i(TAG, "Already inited. jdoe test");
            initThread = new Thread(new InitTask(false, true, 0));
        } else if (mContext == null) {
            LogUtils.i(TAG, "initService: mContext == null.");
            // Failure 30106 is delivered through the listener, not as a return value.
            initThread = new Thread(new InitTask(false, false, ISSErrors.ISS_ERROR_INVALID_PARA));
        } else if (mResDir == null) {
            LogUtils.i(TAG, "initService: mResDir == null.");
            initThread = new Thread(new InitTask(false, false, ISSErrors.ISS_ERROR_INVALID_PARA));
        } else {
            // This is assigned before the thread starts so InitTask finds it and runs init with
            // mResDir. A different session still runs init again on the same singleton.
            mTtsSolution = TtsSolution.getInstance();
            initThread = new Thread(new InitTask(true, true, 0));
        }
        // Each call starts its own thread, and the listener gets exactly one callback per call.
        initThread.start();
    }

    /**
     * set audio focus type used by tts
     * @return void
     */
    public synchronized void setAudioFocusType(int type) {
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }
        mTtsSolution.setAudioFocusType(type);
    }
    /**
     * per-task TTS process start
     * @param type TTS type:TTS_MODE_CLOUD TTS_MODE_LOCAL TTS_MODE_MIX @see #TTS_MODE_CLOUD the values of the parameters
     * @return error code
     *              0:success
     *              21004:TTS engine didn't be inited
     */
    public synchronized int sessionStart(int type){
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.checkSessionStart(type);
    }

    /**
     * per-task TTS process end
     * @return error code
     *              0:success
     *              21004:TTS engine didn't be inited
     */
    public synchronized int sessionStop() {
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }

        return mTtsSolution.checkSessionStop();
    }

    /**
     * pause current task
     * @return error code
     *              0:success
     */
    public synchronized int pauseSpeak() {
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.pauseSpeak();
    }

    /**
     * Release the engine
     * @return error code
     *              0:success
     *              otherwise: release error of the online engine
     */
    public synchronized int release() {
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }
        int ret = mTtsSolution.release();
        // A released solution is dropped, so a later initService runs init again.
        if (ret == 0) {
            mTtsSolution = null;
        }
        return ret;
    }

    /**
     * resume current task
     * @return error code
     *              0:success
     */
    public synchronized int resumeSpeak() {
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.resumeSpeak();
    }

    /**
     * Set the tts volume
     * @param volume volume
     * @return error code
     */
    public synchronized int setTTSPlayVolum(int volume) {
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.setPlayVolume(volume);

    }

    /**
     * Determine the current mobile phone network environment to set, put the configuration parameters to the interface layer
     * @param isNet net status,true: mobile phone network is available; false: mobile phone network is not available
     * @return error code
     */
    public synchronized int setTTSSynthesisEnv(boolean isNet){
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.setSynthesisEnv(isNet);
    }

    /**
     * Set parameters, set up the required parameters
     * <p>
     *     <br> TYPE_TTS_FADE : enable global fade, value should be TTS_HAS_FADE_FLAG or TTS_NOMAL_FADE_FLAG.
     *     <br> TYPE_TTS_PLAYING : set the playing status, value should be TTS_PLAYING or TTS_NO_PLAYING.
     * </p>
     *
     * @param type parameter type
     * @param value parameter  value
     * @return error code
     *              0:success
     *              21004:TTS engine didn't be inited
     */
    public synchronized int setParam(int type, int value){
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }
        return mTtsSolution.setParam(type, value);
    }

    /**
     * Set parameters, set up the required parameters
     * <p>
     *  <br>  KEY_ONLINE_SPEAKER : set the TTS role, the value will be one of the TtsParams values
     *  <br>  KEY_ONLINE_TTS_SPEED : For online TTS Settings speech prosody rate
     * </p>
     *
     * @param type param type
     * @param value param value
     * @return always 0
     */
    public synchronized int setParamEx(int type, String value){
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }
        mTtsSolution.setParamEx(type, value);
        // The solution's own code, including 21004, is dropped.
        return 0;
    }

    /**
     * set AudioManager stream type used by tts.
     * @param type AudioManager stream type
     */
    public synchronized void setStreamType(int type){
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }
        mTtsSolution.setStreamType(type);
    }
    
    /**
     * Play TTS by text
     * @param text TTS text
     * @param listener listening to play process results
     * @return error code
     *              0:success
     *              21004:TTS engine didn't be inited
     *              30106:startSpeak param is error. text is empty 
     */
    public synchronized int startSpeak(String text,  ITtsListener listener){
        if (null == mTtsSolution ) {
            mTtsSolution = TtsSolution.getInstance();
        }

        // Empty text is checked before the solution's engine gate, so it yields 30106 even when
        // the solution would return 21004.
        if (text == null || text.length() == 0) {
            return ISSErrors.ISS_ERROR_INVALID_PARA;
        }

        // This overload always uses TTS_MODE_MIX.
        return mTtsSolution.startSpeak(TTS_MODE_MIX, text, listener);
    }

    /**
     * Play TTS by text
     * @param type TTS type: online, offline, hybrid
     *             TTS_MODE_CLOUD
     *             TTS_MODE_LOCAL
     *             TTS_MODE_MIX
     * @param text tts source string
     * @param listener listening to play process results
     * @return error code
     *              0:success
     *              21004:TTS engine didn't be inited
     *              30106:startSpeak param is error. text is empty
     */
    public synchronized int startSpeak(int type, String text, ITtsListener listener) {
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }

        if (text == null || text.length() == 0) {
            return ISSErrors.ISS_ERROR_INVALID_PARA;
        }

        return mTtsSolution.startSpeak(type, text, listener);
    }

    /**
     * Stop the current work
     * @return error code
     *              0:success
     *              21004:TTS engine didn't be inited
     */
    public synchronized int stopSpeak() {
        if (null == mTtsSolution) {
            mTtsSolution = TtsSolution.getInstance();
        }

        return mTtsSolution.stopSpeak();
    }


    /**
     * Each InitTask is one init attempt. When doInit is false, only the preset success and
     * errorCode are reported.
     */
    public class InitTask implements Runnable {
        public boolean doInit;
        public boolean success;
        public int errorCode;
        public InitTask(boolean init, boolean success, int errorCode) {
            this.doInit = init;
            this.success = success;
            this.errorCode = errorCode;
        }

        @Override
        public void run() {
            synchronized (lock) {
                try {
                    // Nothing notifies lock, so this is a pause of up to 5 ms, with lock released
                    // meanwhile. An interrupt only ends the pause early.
                    lock.wait(5);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (doInit) {
                    // The result of init replaces the preset code. 0 keeps success; any other
                    // value, such as 21005 from the online engine, reports failure.
                    if (mTtsSolution != null) {
                        errorCode = mTtsSolution.init(mResDir);
                        if (errorCode != 0) {
                            success = false;
                        }
                    }
                }
                castInitState(success, errorCode);
            }
        }
    }
}
