/*
 * Runs TTS commands through one process-wide instance, which getInstance creates lazily and
 * release clears. Speak, pause, resume, stop and cancel only post a message to the send thread's
 * handler and return at once. handleMessage, the shared callback of both handler threads, then
 * calls the online engine, so commands run one at a time in the order they were posted. A
 * broadcast receiver keeps networkAvailable current. Parameter setting, the session checks,
 * startSpeak and stopSpeak return 21004 unless init has succeeded or a network is up. Message
 * codes 11 to 15 become listener callbacks.
 */
package com.tencent.ai.sdk.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.mediaplayer.TtsPlayQueue;
import com.tencent.ai.sdk.settings.CommonConfig;
import com.tencent.ai.sdk.settings.TtsConfig;
import com.tencent.ai.sdk.tts.online.OnlineTtsSolution;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.ISSErrors;

/**
 * TTS Solution
 */
public class TtsSolution implements Handler.Callback {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile TtsSolution instance = null;
    /**
     * Set only by init. Together with networkAvailable it forms the 21004 gate used by several
     * commands.
     */
    public boolean initialized = false;

    /**
     * Both threads' handlers use this object as their callback, so handleMessage runs on whichever
     * looper a message was posted to.
     */
    public HandlerThread responseThread;
    public Handler responseHandler;

    public HandlerThread sendThread;
    public Handler sendHandler;

    // player state: 10 idle, 12 started, 13 completed, 14 interrupted
    public int playState = 10;
    /**
     * Updated by setParamEx when the speaker key 8 is set, before that key is forwarded.
     */
    public String speaker = TtsParams.VALUE_ONLINE_SPEAKER_DEFAULT;
    /**
     * Reported by getTtsFormatType. Only setParamEx with the TTS-type key changes it, and that
     * value is kept here without being forwarded.
     */
    public String ttsFormat = "1";


    public OnlineTtsSolution onlineEngine;
    /**
     * Read once in the constructor, then refreshed on each connectivity broadcast.
     */
    public boolean networkAvailable;
    public boolean speakReady = true;
    /**
     * Changed only through setParam with TYPE_TTS_PLAYING and read by isPlaying.
     */
    public boolean playing = true;
    /**
     * Toggled through setParam with TYPE_TTS_FADE. Any value other than the two fade flags leaves
     * it unchanged.
     */
    public boolean fadeEnabled = false;

    /**
     * Recomputes availability from the active network each time connectivity changes, rather than
     * trusting the intent's extras.
     */
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkAvailable = isNetworkAvailable();
        }
    };

    /**
     * Each thread is started before its handler is built, because a HandlerThread that has not
     * started has no looper to give.
     */
    public TtsSolution() {
        responseThread = new HandlerThread("ai_rsp_tts");
        responseThread.start();

        responseHandler = new Handler(responseThread.getLooper(), this);

        sendThread = new HandlerThread("ai_send_tts");
        sendThread.start();

        sendHandler = new Handler(sendThread.getLooper(), this);
        // The engine gets a back-reference to this solution.
        onlineEngine = new OnlineTtsSolution(this);

        // Read now, so the gate is correct before the first broadcast arrives.
        networkAvailable = isNetworkAvailable();
        registerNetworkReceiver();
    }

    //Single mode
    public static TtsSolution getInstance() {
        // Only the first caller that sees null, while holding the class lock, constructs the
        // instance. Later callers skip the lock entirely.
        if(instance == null) {
            synchronized (TtsSolution.class) {
                if(instance == null) {
                    instance = new TtsSolution();
                }
            }
        }

        return instance;
    }

    /**
     * Not gated: code 4 is queued and 0 is returned even before init. The cancel runs later on the
     * send thread.
     */
    public int cancelSpeak() {
        // cancel event
        sendHandler.sendEmptyMessage(4);

        return 0;
    }

    /**
     * set param
     *
     * @param type    param type
     * @param value   param value
     * @return 0:success
     */
    public int setParam(int type, int value) {
        // 21004 is returned only when both conditions fail. For example, with initialized false
        // but a network available, the call proceeds.
        if (!initialized && !networkAvailable) {
            return 21004;
        }

        // AI config keys go to SpeechManager with the int sent as a decimal string, so 5 becomes
        // "5". The playing and fade keys are kept locally.
        if (CommonConfig.isAiConfig(type) == true) {
            return SpeechManager.getInstance().aisdkSetConfig(type, String.valueOf(value));
        } else if (type == TtsSession.TYPE_TTS_PLAYING) {
            if (value == TtsSession.TTS_NO_PLAYING) {
                playing = false;
            } else if (value == TtsSession.TTS_PLAYING){
                playing = true;
            }
        } else if (type == TtsSession.TYPE_TTS_FADE) {
            setFadeFlag(value);
        }
        return 0;
    }

    /**
     * set param
     * @param type    param type
     * @param value   param value
     * @return 0:success
     */
    public int setParamEx(int type, String value) {
        if (!initialized && !networkAvailable) {
            return 21004;
        }

        // Only AI or TTS config keys are handled; any other key is ignored and 0 is returned.
        if (CommonConfig.isAiConfig(type) || TtsConfig.isTTSConfig(type)) {
            // 8: speaker role, 2: tts format type (kept locally only)
            if (8 == type) {
                speaker = value;
            } else if (CommonConfig.AISDK_CONFIG_TTS_TYPE == type) {
                // The format key returns here, so it never reaches SpeechManager.
                ttsFormat = value;
                return 0;
            }

            return SpeechManager.getInstance().aisdkSetConfig(type, value);
        }
        return 0;
    }

    /**
     * online tts
     * @param text tts text
     * @param listener listener[ITtsListener]
     * @return 0:success
     */
    public final int speakOnline(int type, String text, ITtsListener listener) {
        // Runs on the send thread when a speak message (code 0) is handled. The mode argument is
        // not passed to the engine.
        int ret = onlineEngine.speak(text, listener);
        speakReady = true;
        return ret;
    }

    /**
     * Init solution
     * @return 0:success
     */
    public int init(String dir) {
        LogUtils.i("TtsSolution", "init tts");
        int ret = 0;
        // Removes at most one trailing slash and then appends one, so both "res" and "res/" become
        // "res/". A null dir is left as it is.
        if (dir != null) {
            dir = dir.replaceFirst("/$", "");
            if (!dir.endsWith("/")) {
                dir = dir + "/";
            }
        }
        // Any engine init failure arrives here as 21005.
        ret = initOnline(dir);
        if (ret != 0) {
            initialized = false;
            LogUtils.e("TtsSolution", "initEngine: Synthesizer.initialize error", null);
            return ret;
        }
        // Set before the mp3 config call. That call's result is only logged, so init returns 0
        // even if it fails.
        initialized = true;
        //tts mp3 format
        ret = SpeechManager.getInstance().aisdkSetConfig(CommonConfig.AISDK_CONFIG_TTS_TYPE, CommonConfig.AISDK_CONFIG_VALUE_TTS_TYPE_MP3);

        LogUtils.i("TtsSolution", "set tts play format mp3:" + ret);
        return 0;
    }

    /**
     * Does the phone network
     * @param isNetWork true: mobile phone network is available; false: mobile phone network is not available
     * @return 0:success
     */
    public int setSynthesisEnv(boolean isNetWork) {
        // The flag is sent as "1" or "0".
        return SpeechManager.getInstance().aisdkSetConfig(4002, (isNetWork ? "1" : "0"));
    }

    public final void setFadeFlag(int type) {
        switch (type) {
            case TtsSession.TTS_HAS_FADE_FLAG:
                fadeEnabled = true;
                break;
            case TtsSession.TTS_NOMAL_FADE_FLAG:
                fadeEnabled = false;
                break;
            default:
                break;
        }
    }

    /**
     * Fires onPlayBegin (type 0) only on a change into state 12, so repeated begin events in a row
     * call the listener once. A null listener leaves playState unchanged.
     */
    public final void handlePlayBegin(ITtsListener listener) {
        if (playState != 12 && listener != null) {
            listener.onPlayBegin(0);
            playState = 12;
        }
    }

    /**
     *  start tts
     * @param ttsType tts type(online, offline, mixed)
     * @return 0:success
     */
    public int checkSessionStart(int ttsType) {
        // Does no session work; it only reports whether the gate passes.
        if (!initialized && !networkAvailable) {
            return 21004;
        }

        return 0;
    }

    /**
     * tts speak
     * @param type tts type, local, cloud, hybrid
     * @param text text
     * @param listener callback
     * @return 0:success
     */
    public int startSpeak(int type, String text, ITtsListener listener) {
        if (!initialized && !networkAvailable) {
            return 21004;
        }
        if (text == null || text.length() == 0) {
            return ISSErrors.ISS_ERROR_INVALID_PARA;
        }
        LogUtils.i("TtsSolution", "startSpeak text is " + text);
        LogUtils.i("TtsSolution", "startSpeak replaceAll result is " + text);

        // speak event
        sendHandler.removeMessages(0);
        // Pending speak messages have just been removed, so queued text that has not started is
        // replaced by this request. The mode travels in arg1, and the text and listener travel in
        // msg.obj.
        sendHandler.obtainMessage(0,
                type, 0, new SpeakRequest(text, listener)).sendToTarget();
        return 0;
    }

    /**
     * Maps any nonzero engine result to 21005 and returns 0 otherwise.
     */
    public final int initOnline(String dir) {
        int ret = onlineEngine.init();
        LogUtils.i("initialize","init online, " +ret );
        if (0 !=ret) {
            return 21005;
        }
        return ret;
    }

    /**
     * Like handlePlayBegin, but guards state 13 and calls onPlayCompleted.
     */
    public final void handlePlayCompleted(ITtsListener listener) {
        if (playState != 13 && listener != null) {
            listener.onPlayCompleted(0);
            playState = 13;
        }
    }

    /**
     * Unlike handleInterrupted, it neither checks nor updates playState, so every code-15 message
     * reaches the listener.
     */
    public final void notifyInterrupted(ITtsListener listener) {
        if (listener != null) {
            listener.onPlayInterrupted(0);
        }
    }

    public boolean isFadeEnabled() {
        return fadeEnabled;
    }

    /**
     * set AudioManager Type used by tts.
     * @param type AudioManager Type
     * @return void
     */
    public void setAudioFocusType(int type) {
        onlineEngine.setAudioFocusType(type);
    }

    public TtsPlayQueue getPlayer() {
        return onlineEngine.currentTask;
    }
    public void setStreamType(int type) {
        onlineEngine.setStreamType(type);
    }

    /**
     * Guards state 14, so the listener hears at most one interruption until another state is
     * entered.
     */
    public final void handleInterrupted(ITtsListener listener) {
        if (playState != 14 && listener != null) {
            listener.onPlayInterrupted(0);
            playState = 14;
        }
    }

    /**
     * check whether internet has been disconnected
     * @return true: internet connected, otherwise false
     */
    public boolean isNetworkAvailable() {
        // Returns false when there is no connectivity service or no active network; otherwise it
        // uses that network's isAvailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) SpeechManager.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return null != networkInfo ? networkInfo.isAvailable() : false;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The volume is forwarded to SpeechManager as a decimal string; the result is its return code.
     */
    public int setPlayVolume(int volume) {
        return SpeechManager.getInstance().aisdkSetConfig(TtsConfig.AISDK_CONFIG_TTS_VOLUME, String.valueOf(volume));
    }

    public String getSpeaker() {
        return speaker;
    }

    /**
     * get current tts format type.0:mp3; 1:wav; 2:amr.
     * @return current tts format type
     */
    public String getTtsFormatType() {
        return ttsFormat;
    }

    /**
     * Posts code 1 without the init gate and returns 0 before the pause happens.
     */
    public int pauseSpeak() {
        // pause event
        sendHandler.sendEmptyMessage(1);

        return 0;
    }

    /**
     * Failures to register are swallowed, so construction continues without live network updates.
     */
    public final void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            SpeechManager.getApplication().registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions are swallowed, so unregistering a receiver that is not registered does not throw.
     */
    public final void unregisterNetworkReceiver() {
        try {
            SpeechManager.getApplication().unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }

    //release tts engine
    public int release(){
        // A second call after a successful release sees a null engine and returns 0 without doing
        // anything.
        if(onlineEngine == null) return  0;
        // release online engine.
        int ret = onlineEngine.release();
        // On failure, nothing is torn down and the instance stays in place, so release can be
        // called again.
        if (ret != 0) {
            return ret;
        }

        unregisterNetworkReceiver();
        // Commands handled after this point find a null engine and do nothing.
        onlineEngine = null;
        // Commands already posted still run, and find the engine gone; then both threads end.
        responseThread.quitSafely();
        sendThread.quitSafely();

        // Clearing the singleton makes the next getInstance build a fresh instance with new
        // threads and a new receiver.
        if (null != instance) {
            synchronized (TtsSolution.class) {
                if (null != instance) {
                    instance = null;
                }
            }
        }
        return 0;
    }

    /**
     * Posts code 2 without the init gate.
     */
    public int resumeSpeak() {
        // resume event
        sendHandler.sendEmptyMessage(2);

        return 0;
    }

    /**
     * per-task TTS process end
     *
     * @return 0:success
     */
    public int checkSessionStop() {
        if (!initialized && !networkAvailable) {
            return 21004;
        }

        return 0;
    }

    /**
     * tts cancel
     * @return 0:success
     */
    public int stopSpeak() {
        // Unlike cancel, pause and resume, stop is gated and can return 21004 without posting
        // anything.
        if (!initialized && !networkAvailable) {
            return 21004;
        }

        // stop event
        sendHandler.sendEmptyMessage(3);
        return 0;
    }


    /**
     * Every message is reported as handled by returning true, and unknown codes are silently
     * ignored.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 11: // play started
                handlePlayBegin((ITtsListener) msg.obj);
                break;

            case 14: // play interrupted
                handleInterrupted((ITtsListener) msg.obj);
                break;

            case 13: // play completed
                handlePlayCompleted((ITtsListener) msg.obj);
                break;

            case 15: // notify interruption
                notifyInterrupted((ITtsListener) msg.obj);
                break;
            case 0: // speak
                SpeakRequest request = (SpeakRequest) msg.obj;
                // A request or engine that is null, for example after release, is dropped without
                // a callback.
                if(request != null && onlineEngine != null) speakOnline(msg.arg1, request.text, request.listener);
                break;
            case 1: // pause
                doPause();
                break;
            case 2: // resume
                doResume();
                break;
            case 4: // cancel
                doCancel();
                break;
            case 3: // stop
                doStop();
                break;
        }

        return true;
    }

    /**
     * The handlers below each check for a null engine, because release can clear it while messages
     * are still queued.
     */
    public final void doPause() {
        if (onlineEngine != null) {
            onlineEngine.pauseSpeak();
        }
    }

    public final void doStop() {
        //stop cloud tts
        if (onlineEngine != null) {
            onlineEngine.stopSpeak();
        }
    }

    public final void doResume() {
        if (onlineEngine != null) {
            onlineEngine.resumeSpeak();
        }
    }

    public final void doCancel() {
        if (onlineEngine != null) {
            onlineEngine.cancelSpeak();
        }
    }

    /**
     * Carries the text and listener of one speak command in msg.obj from startSpeak to the send
     * thread.
     */
    public class SpeakRequest {
        public String text;
        public ITtsListener listener;

        public SpeakRequest(String text, ITtsListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }
}
