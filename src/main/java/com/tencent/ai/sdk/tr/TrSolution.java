package com.tencent.ai.sdk.tr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ai.sdk.content.AiConfig;
import com.tencent.ai.sdk.content.ModeInfo;
import com.tencent.ai.sdk.content.Payload;
import com.tencent.ai.sdk.content.MetaData;
import com.tencent.ai.sdk.control.OfflineLogManager;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.AISDKExtContent;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.LoadingCallback;
import com.tencent.ai.sdk.jni.SemanticOfflineInterface;
import com.tencent.ai.sdk.jni.SemanticOnlineInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.UserInfo;
import com.tencent.ai.sdk.jni.VoiceOnlineInterface;
import com.tencent.ai.sdk.settings.CommonConfig;
import com.tencent.ai.sdk.settings.SemanticConfig;
import com.tencent.ai.sdk.settings.VoiceConfig;
import com.tencent.ai.sdk.utils.ErrorCodes;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.NetworkUtil;
import com.tencent.ai.sdk.utils.ISSErrors;

import java.io.File;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * handleMessage serves both mWorkHandler and mMainHandler. The TrResultListener methods
 * (onStartError, onStatus, onResult, onStreamResult, onFinalResult) receive offline voice events,
 * because initVoice passes this object to mOfflineManager.init. onLogLevelChanged forwards log
 * settings to the offline semantic engine.
 */
public class TrSolution implements Handler.Callback, TrResultListener, OfflineLogManager.LogLevelListener {
    /**
     * Returned by every sid-gated public method when the sid is null or differs from mSessionId.
     * It is also the starting value, so a mismatch falls through to it.
     */
    private static final int ISS_ERROR_NO_LICENSE = 20000;
    /**
     * Joins the fields of a request key. For example, buildSessionKey(7, "L", 2) gives "7&&L&&2",
     * and buildConfidenceKey then appends a fourth field such as "&&0.85". Session and listener
     * ids must not contain "&&", otherwise split shifts every field.
     */
    private static final String SEPARATOR = "&&";
    private static final String TAG = "TrSolution";
    /**
     * Shares its value with the SDK callback message id, so messages with that what value reach
     * handleMessage carrying a TVSCallBack.MsgData.
     */
    private static final int MSG_AISDK_MSGPROC_SEMANTIC = CommonInterface.AISDK_CALLBACK_MSGID;
    private static final int MSG_APPEND_AUDIO_DATA = 9;
    private static final int MSG_VOLUME_DATA = 11;
    private static final int MSG_REQUEST_MUSIC = 12;
    private static final int MSG_REQUEST_FM = 13;
    private static final int MSG_VOICE_TIMEOUT = 14;
    private static final int MSG_SEMANTIC_TIMEOUT = 15;
    private static final int MSG_MIX_VOICE_RESULT = 3;

    /**
     * Time in ms that arbitration waits for the second engine's answer once the first has arrived
     * unusable: PASS_TIMEOUT when online, PASS_TIMEOUT_OFFLINE when offline. handleMixedResult
     * uses the literals 3000 and 10000 instead.
     */
    private static final int PASS_TIMEOUT = 2000;
    private static final int PASS_TIMEOUT_OFFLINE = 10000;

    /**
     * Shared by every instance. It is only advanced through getRequestIndex, so each request index
     * is unique across sessions.
     */
    public static int sRequestIndex;
    /**
     * Passed as the first argument to the offline manager's init, start, appendAudioData and end
     * calls.
     */
    public static int sKey = -80148248;

    /**
     * The sid returned by startSession. The gated methods compare their sid argument with it using
     * equals, so it stays null until startSession runs and every gated call fails before then.
     */
    public String mSessionId = null;
    public String paramKey;
    public String paramValue;
    public int mState = 0;
    /**
     * Key of the current voice request, index&&listenerId&&mode. beginSession rewrites its mode
     * field with makeMode's result. Voice callbacks are matched against it, and stale ones are
     * dropped.
     */
    public String mRequestId;
    public boolean mInit = false;
    public final Object mThreadLock = new Object();
    /**
     * Set by setNetworkOnline from the caller's isOnline flag, not from the device state. It
     * steers makeMode, cancelCurrent, sendVoiceSemantic and the arbitration timeouts.
     */
    public boolean mNetOnline = false;
    /**
     * One-shot flag for the next online text2Semantic call. beginSession sets it, and each send
     * resets it to 0 right after use.
     */
    public int mSematicFlag = 0;
    /**
     * Becomes true once a final VoiceResult has been delivered for the current utterance.
     * onVoiceResult and onFinalResult check it so that the text is not sent twice.
     */
    public boolean isPass = false;
    /**
     * Chosen through setParam with the name voice_type. "voice_type_all" enables semantic
     * follow-up in onVoiceResult and hybrid semantic mode. "voice_type_voice" makes
     * cancelPreviousTask check only voice progress.
     */
    public String voiceType = "voice_type_all";
    public Object mLock = new Object();
    /**
     * Mode of the current utterance as chosen by makeMode: 0 online, 1 offline, 2 both.
     * startRecognition reads it to pick the engine.
     */
    public int mode = 2;

    public boolean mIsVoiceReady = false;
    /**
     * Set by initAnalyze. While it is false, each switch to offline in setNetworkOnline starts an
     * OfflineInitTask.
     */
    public boolean mIsOfflineInit = true;
    public boolean mIsOutputed = false;
    /**
     * Progress codes of each side: 1 started, 2 speech detected, 3 speech ended or stopped, 4
     * online voice result received, 5 semantic result received, -999 failed or timed out. Audio is
     * forwarded only while a side is at 1 or 2.
     */
    public int mIsOnlineStatus = 0;
    public int mIsOfflineStatus = 0;
    /**
     * Extra data given to beginSession. It is passed to every later online text2Semantic call of
     * this utterance.
     */
    public String mExtraData = null;

    /**
     * Wraps the caller's object from beginSession. Voice messages return it to listeners, and
     * voice-driven semantic requests store it in mPendingMap.
     */
    public SessionContext mSessionContext;
    public boolean mFirstResult;//是否已经返回头部结果
    public Random mRandom;

    public final TrParameters mTrParameters;
    public HandlerThread mHandlerThread;
    public Handler mWorkHandler;
    public final TVSCallBack mTVSCallBack;
    public Handler mMainHandler;
    /**
     * Maps a request index, in string form, to the caller object of a text, media or voice-driven
     * semantic request. notifyCachedSemantic and dispatchErrorResult remove the entry when they
     * deliver the result. It is guarded by synchronizing on itself.
     */
    public final HashMap<String, SessionContext> mPendingMap;
    /**
     * Maps a listener id from registerListener to its callback. Every notify method looks up the
     * callback by field 1 of the request key. It is guarded by synchronizing on itself.
     */
    public final HashMap<String, TrServiceCallback> mCallbackHashMap;

    public OfflineVoiceManager mOfflineManager;

    public VoiceOnlineInterface mVoiceOnline;

    public SemanticOnlineInterface mSemanticOnline;

    public SemanticOfflineInterface mSemanticOffline;

    /**
     * The ai_sr thread is started here, so a new instance owns a running thread until endSession
     * quits it. Both handlers pass this object as the callback, so handleMessage runs on the
     * worker thread for mWorkHandler messages and on the main thread for mMainHandler ones.
     */
    public TrSolution(TrParameters trParameters) {

        mTrParameters = trParameters;
        mHandlerThread = new HandlerThread("ai_sr");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper(), this);
        mTVSCallBack = SpeechManager.getInstance().getTVSCallback();
        mMainHandler = new Handler(Looper.getMainLooper(), this);
        mPendingMap = new HashMap<>();
        mCallbackHashMap = new HashMap<>();
    }

    /**
     * These static helpers expose fields and private steps to the inner task classes. setRunning
     * and setOfflineInitOk assign the given flag and return it unchanged.
     */
    public static UserInfo getUserInfo(TrSolution solution, String message) {
        return solution.parseUserInfo(message);
    }

    public static String getSessionId(TrSolution solution) {
        return solution.mSessionId;
    }

    public static String buildRequestKey(TrSolution solution, int index, String message, int mode) {
        return solution.buildSessionKey(index, message, mode);
    }

    public static void forwardVoiceMsg(TrSolution solution, String requestId, long code, long errorCode, String trMsg, String extra) {
        solution.notifyVoiceMsg(requestId, code, errorCode, trMsg, extra);
    }

    public static boolean setRunning(TrSolution solution, boolean running) {
        solution.mIsOutputed = running;
        return running;
    }

    public static SemanticOnlineInterface getOnlineSemantic(TrSolution solution) {
        return solution.mSemanticOnline;
    }

    public static void forwardSemanticMsg(TrSolution solution, String requestId, long code, long errorCode, String trMsg, String extra) {
        solution.notifyListenerMsg(requestId, code, errorCode, trMsg, extra);
    }

    public static boolean setOfflineInitOk(TrSolution solution, boolean isInitOk) {
        solution.mIsOfflineInit = isInitOk;
        return isInitOk;
    }

    public static SemanticOfflineInterface getOfflineSemantic(TrSolution solution) {
        return solution.mSemanticOffline;
    }

    public static TrParameters getTrParams(TrSolution solution) {
        return solution.mTrParameters;
    }

    public static TVSCallBack getTvsCallback(TrSolution solution) {
        return solution.mTVSCallBack;
    }

    public static OfflineVoiceManager getOfflineManager(TrSolution solution) {
        return solution.mOfflineManager;
    }

    /**
     * Synchronized on the class because sRequestIndex is static. The first call returns 1, and
     * after Integer.MAX_VALUE the counter wraps to negative values.
     */
    public static synchronized int getRequestIndex() {
        ++sRequestIndex;
        return sRequestIndex;
    }

    /**
     * Returns the "extraData" object of a JSON string, serialized again as a string. Empty input,
     * input that is not JSON, a missing field or a field that is not an object all give "".
     */
    public static String extractExtraData(String data) {
        LogUtils.i(TAG, "buildExtraData start");
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            LogUtils.i(TAG, "buildExtraData build");
            JSONObject extraObject = new JSONObject(data).optJSONObject("extraData");
            LogUtils.i(TAG, "buildExtraData end");
            if (extraObject == null) {
                return "";
            } else {
                return extraObject.toString();
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * listenerId must be an id from registerListener, since onInitState looks up the callback by it.
     * mInit is set only on success.
     */
    public void createSession(String listenerId) {
        LogUtils.i(TAG, "sessionCreateEx");
        // initAll sets mIsVoiceReady only when both the voice and the semantic init succeed.
        // beginSession and cancelSession depend on that flag, not on mInit.
        int res = initAll();
        if (res != 0) {
            LogUtils.e("SRSolution", "create sr failed, Error ID=" + String.valueOf(res), null);//创建失败
            onInitState(listenerId, false, res);
        } else {
            onInitState(listenerId, true, 0);
            LogUtils.i("SRSolution", "create success");
            mInit = true;
        }
    }

    public void init(LoadingCallback callback) {
        createInterfaces(callback);
    }

    /**
     * Synchronized, so the four engine fields are assigned together. initAll and all request
     * methods dereference them, so this must run before createSession.
     */
    public final synchronized void createInterfaces(LoadingCallback callback) {
        mOfflineManager = OfflineVoiceManager.getInstance();
        mVoiceOnline = new VoiceOnlineInterface();
        mSemanticOnline = new SemanticOnlineInterface();
        mSemanticOffline = new SemanticOfflineInterface();
        CommonInterface.setLoadingCallback(new DelegatingLoadCallback(this, callback));
    }

    /**
     * The returned id is the listener id that callers pass to createSession and beginSession. It
     * becomes field 1 of every request key built for that listener, which is how events find this
     * callback.
     */
    public String registerListener(TrServiceCallback callback) {
        String sessionId = generateSessionId();
        synchronized (mCallbackHashMap) {
            mCallbackHashMap.put(sessionId, callback);
            return sessionId;
        }
    }

    /**
     * The upload runs on a new thread through writeDictAsync, so 0 means only that the task
     * started. Results come back as UpLoadDict status messages.
     */
    public int uploadDict(String sid, String sessionId, String data, int type) {

        LogUtils.i(TAG, "uploadDict");
        int res = ISS_ERROR_NO_LICENSE;
        if (sid != null && sid.equals(mSessionId)) {

            res = writeDictAsync(sessionId, data, type);
        }
        return res;
    }

    /**
     * The request is queued to the worker thread, so 0 is returned before reqMusic runs. A failure
     * there is reported later through notifyErrorMsg.
     */
    public int requestMusic(String sid, String sessionId, String extraMsg, Object object) {

        LogUtils.i(TAG, "reqMusic");
        int res = ISS_ERROR_NO_LICENSE;
        if (sid != null && sid.equals(mSessionId)) {

            res = requestMusicToOnlineSemantic(sessionId, extraMsg, object);
        }
        return res;
    }

    /**
     * Works like requestMusic. mediaId goes into the Payload that handleMessage hands to reqFM.
     */
    public int requestFm(String sid, String sessionId, String data, int mediaId, Object object) {

        LogUtils.i(TAG, "reqFM");
        int res = ISS_ERROR_NO_LICENSE;
        if (sid != null && sid.equals(mSessionId)) {

            res = requestFmToOnlineSemantic(sessionId, data, mediaId, object);
        }
        return res;
    }

    /**
     * A null data string returns 0 and sends nothing. Otherwise the text goes to the online
     * complex semantic engine unless an offline request finds offline semantics loaded.
     */
    public synchronized int appendComplexText(String sid, String sessionId, String data, boolean isOnline, int mode, Object object) {
        int res = ISS_ERROR_NO_LICENSE;

        if (sid != null && sid.equals(mSessionId)) {
            if (data != null) {

                res = sendComplexSemantic(sessionId, data, false, isOnline, mode, object);
            } else {

                res = 0;
            }
        }

        return res;
    }

    /**
     * Empty text returns 0 without a request. The flag becomes the semantic flag of the online
     * call, and isOnline decides the engine in sendTextRequest.
     */
    public synchronized int appendText(int mode, String sid, String sessionId, String data, int flag, Object object, boolean isOnline, String extraData) {
        int res = ISS_ERROR_NO_LICENSE;

        if (sid != null && sid.equals(mSessionId)) {

            if (!TextUtils.isEmpty(data)) {

                res = sendTextRequest(mode, sessionId, data, false, flag, object, isOnline, extraData);
            } else {
                res = 0;
            }
        }

        return res;
    }

    /**
     * Empty text returns 0. Otherwise it always sends to the online engine with the extension
     * contents.
     */
    public synchronized int appendTextEx(String sid, String sessionId, String data, String extraData, AISDKExtContent[] exTypeArray, int mode, Object object) {

        int res = ISS_ERROR_NO_LICENSE;

        if (sid != null && sid.equals(mSessionId)) {

            if (!TextUtils.isEmpty(data)) {

                res = sendTextEx(sessionId, data, extraData, exTypeArray, mode, object);
            } else {

                res = 0;
            }
        }

        return res;
    }

    /**
     * Order: first the listener is dropped, then queued work is cleared, then the worker thread
     * ends, and then destroySession cancels the engines.
     */
    public synchronized int endSession(String sid, String listenerId) {

        int res = ISS_ERROR_NO_LICENSE;
        if (sid != null && sid.equals(mSessionId)) {
            synchronized (mCallbackHashMap) {
                mCallbackHashMap.remove(listenerId);
            }
            // Queued audio, media requests and arbitration timeouts are discarded. Quitting the
            // looper ends the ai_sr thread, and messages sent to mWorkHandler afterwards are not
            // delivered.
            mWorkHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quit();
            res = destroySession(sid);
            if (res == 0) {
                mIsOutputed = false;
            }
        }

        return res;
    }

    /**
     * Cancels both online engines, clears every listener and pending context, and removes this
     * object's SpeechManager callback registration. A wrong sid returns ISS_ERROR_INVALID_CALL and
     * changes nothing.
     */
    public final int destroySession(String sid) {
        LogUtils.i(TAG, "destroy");

        int res = 0;
        if (sid != null && sid.equals(mSessionId)) {
            mVoiceOnline.cancel();
            mSemanticOnline.cancel();
            mInit = false;
            synchronized (mCallbackHashMap) {
                mCallbackHashMap.clear();
            }
            synchronized (mPendingMap) {
                mPendingMap.clear();
            }

            SpeechManager.getInstance().removeCallback(TrSolution.class.getName().hashCode());
        } else {
            res = ISSErrors.ISS_ERROR_INVALID_CALL;
        }
        return res;
    }

    /**
     * When the engines are ready, both online engines are cancelled before the sid is checked. A
     * wrong sid therefore still cancels, but returns ISS_ERROR_NO_LICENSE.
     */
    public int cancelSession(String sid) {

        if (!mIsVoiceReady) {
            LogUtils.e(TAG, "not init", null);//没有初始化，阻止操作
            return 30111;
        }

        LogUtils.i(TAG, "sessionCancel");
        int res = 0;
        mVoiceOnline.cancel();
        mSemanticOnline.cancel();
        if (sid == null || !sid.equals(mSessionId)) {
            res = ISS_ERROR_NO_LICENSE;
        }

        return res;
    }

    /**
     * Cancels only the online voice engine, and semantic requests keep running. With a matching
     * sid, mIsOutputed is cleared, so later engine callbacks are ignored.
     */
    public int stopSession(String sid) {
        if (!mIsVoiceReady) {
            LogUtils.e(TAG, "not init", null);
            return 30111;
        }
        LogUtils.i(TAG, "SessionStop");
        mVoiceOnline.cancel();
        int res;
        if (sid != null && sid.equals(mSessionId)) {
            res = 0;
        } else {
            res = ISS_ERROR_NO_LICENSE;
        }
        if (res == 0) {
            mIsOutputed = false;
        }
        return res;
    }

    /**
     * Cancels the online voice engine while it is recording or in speech (status 1 to 3), or the
     * online semantic request once a voice result has arrived (status 4). Offline work is left
     * alone, and nothing happens when mNetOnline is false.
     */
    public final int cancelCurrent() {
        if (mNetOnline) {
            int onlineStatus = mIsOnlineStatus;
            if (onlineStatus == 1 || onlineStatus == 2 || onlineStatus == 3) {
                return mVoiceOnline.cancel();
            }
            if (onlineStatus == 4) {
                return mSemanticOnline.cancel();
            }
        }
        return 0;
    }

    public int setOnlineVoiceContext(int context, String uuid) {
        if (mIsVoiceReady && mVoiceOnline != null) {
            return mVoiceOnline.setOnlineVoiceContext(context, uuid);
        }
        LogUtils.e(TAG, "not init", null);
        return ISSErrors.ISS_ERROR_INVALID_CALL;
    }

    /**
     * Null data or zero length returns 0 without effect. A wrong sid returns
     * ISS_ERROR_INVALID_PARA instead of the NO_LICENSE code used elsewhere.
     */
    public int appendAudio(String sid, byte[] data, int dataLength) {
        int res;
        if (sid != null && sid.equals(mSessionId)) {

            if (data == null || dataLength == 0) {
                return 0;
            }
            res = appendAudioData(data, dataLength);

        } else {
            res = ISSErrors.ISS_ERROR_INVALID_PARA;
        }

        return res;
    }

    /**
     * Audio is dropped with a 0 result unless one side is at status 1 or 2. After endAudio, a
     * speech end or an error, further chunks are silently ignored.
     */
    public int appendAudioData(byte[] data, int dataLength) {
        if (!AiConfig.isValid() && mNetOnline) {
            return 20006;
        }
        if (mIsOnlineStatus != 1 && mIsOnlineStatus != 2
                && mIsOfflineStatus != 1 && mIsOfflineStatus != 2) {
            return 0;
        }
        LogUtils.i(TAG, "appendAudioData");
        byte[] copy;
        // The chunk is used later on the worker thread, and the copy lets the caller reuse its
        // buffer once this returns. A dataLength larger than data.length makes arraycopy throw.
        copy = new byte[dataLength];
        System.arraycopy(data, 0, copy, 0, dataLength);

        // The mode comes from field 2 of mRequestId, which is the makeMode result. An empty or
        // short key gives 2.
        sendMessage(getMode(mRequestId), copy, dataLength);

        return 0;
    }

    public int endAudioStream(String sid) {
        LogUtils.i(TAG, "endAudioData");

        int ret = ISS_ERROR_NO_LICENSE;
        if (sid != null && sid.equals(mSessionId)) {

            ret = endAudio();
        }

        return ret;
    }

    /**
     * Only the sid is checked here. applySessionConfig decides whether the name is an AI config id
     * or voice_type.
     */
    public int setParam(TrSession trSession, String sid, String name, String value) {

        LogUtils.i(TAG, "setParam");

        int ret = ISS_ERROR_NO_LICENSE;
        if (sid != null && sid.equals(mSessionId)) {
            ret = applySessionConfig(trSession, name, value);
        }

        return ret;
    }

    public int setBotConfig(String sid, ChatBot chatBot) {
        int ret = ISS_ERROR_NO_LICENSE;
        if (sid != null && sid.equals(mSessionId)) {
            // The bot setting is sent as one string, "type|id".
            ret = SpeechManager.getInstance().aisdkSetConfig(CommonConfig.AISDK_CONFIG_CHAT_BOT, chatBot.sBotType + "|" + chatBot.sBotID);
        }

        return ret;
    }

    public int setEnvType(boolean is_sandbox) {

        int ret = SpeechManager.getInstance().aisdkSetConfig(SemanticConfig.AISDK_CONFIG_SEMANTIC_ENV_TYPE, is_sandbox ? "1" : "0");
        return ret;
    }

    /**
     * Returns the caller object from the latest beginSession, or null for a wrong sid or before
     * any beginSession.
     */
    public Object getSessionContext(String sid) {
        if (sid == null || !sid.equals(mSessionId)) {
            return null;
        }
        return mSessionContext == null ? null : mSessionContext.data;
    }

    /**
     * Requires createSession to have succeeded and the sid to match. Any nonzero result from the
     * online VAD init becomes ISS_ERROR_INVALID_CALL.
     */
    public int initVad(String session, String data) {
        if (!mIsVoiceReady) {
            LogUtils.e(TAG, "not init", null);//没有初始化，阻止操作
            return 21004;
        }
        if (mSessionId == null || !session.equals(mSessionId)) {
            LogUtils.e(TAG, "ISS_ERROR_NO_LICENSE, sid!=ID", null);
            return ISS_ERROR_NO_LICENSE;
        }
        if (mVoiceOnline.initVad(data) != 0) {
            return ISSErrors.ISS_ERROR_INVALID_CALL;
        }
        return 0;
    }

    /**
     * The value goes to the offline engine only if it has loaded, but always to the online config.
     * The result reflects only the online config call.
     */
    public int setSilentTimeout(int value) {
        OfflineVoiceManager offlineManager = mOfflineManager;
        if (offlineManager != null && offlineManager.isLoadSuccess()) {
            mOfflineManager.setSilentTimeout(value);
        }
        return SpeechManager.getInstance().aisdkSetConfig(VoiceConfig.AISDK_CONFIG_VOICE_ONLINE_SIL_TIMEOUT, String.valueOf(value));
    }

    public int setConfigFlag(boolean isEnable) {

        int ret = SpeechManager.getInstance().aisdkSetConfig(VoiceConfig.AISDK_CONFIG_VOICE_ENV_TYPE, isEnable ? "1" : "0");
        return ret;
    }

    /**
     * A new sid replaces the old one on every call, so sids issued earlier stop passing the gated
     * methods. The SpeechManager registration uses a class-wide id, the same for every instance.
     */
    public String startSession() {
        mSessionId = generateSessionId();
        registerCallback();
        return mSessionId;
    }

    /**
     * The order of steps matters. The network flag must be set before makeMode. cancelPreviousTask
     * must read the previous mRequestId before it is replaced. cancelPreviousTask and cancelCurrent
     * must read the previous request's statuses before makeMode sets the new ones, so the new key
     * takes its mode field afterwards. The per-session flags are reset before the engine starts, so
     * a failed start leaves them reset.
     */
    public int beginSession(String sessionId, String listenerId, int mode, Object object, int semanticFlag, boolean isOnline,
                            String extraData) {
        if (mIsVoiceReady && mVoiceOnline != null) {

            LogUtils.i(TAG, "sessionStart, sid=" + sessionId);

            // The session check comes after the ready check, so an uninitialized instance returns
            // 20005 even when the sid is wrong.
            if (!(mSessionId != null && sessionId.equals(mSessionId))) {
                LogUtils.e(TAG, "ISS_ERROR_NO_LICENSE, sid!=ID", null);
                return ISS_ERROR_NO_LICENSE;
            }
            if (!AiConfig.isValid() && isOnline) {
                return 20006;
            }

            // Stored so that later voice-driven semantic sends (sendSemanticRequest,
            // sendVoiceSemantic, handleMixVoiceResult) carry the same extra data.
            mExtraData = extraData;
            setNetworkOnline(isOnline);

            cancelPreviousTask(listenerId);

            final long start = System.currentTimeMillis();
            // Example: index 7 and listener L with mode 2 give "7&&L&&2". The requested mode
            // stands in field 2 until buildMixKey replaces it.
            mRequestId = buildSessionKey(getRequestIndex(), listenerId, mode);
            notifyVoiceMsg(mRequestId, TrSession.ISS_TR_MSG_VoiceStart_Stage_1, 0L, null, "");
            cancelCurrent();
            notifyVoiceMsg(mRequestId, TrSession.ISS_TR_MSG_VoiceStart_Stage_2, 0L, null, "");
            this.mode = makeMode(mode);
            LogUtils.d(TAG, "sessionStart mode:" + this.mode);
            // makeMode's answer replaces field 2. For example, "7&&L&&2" becomes "7&&L&&1" when
            // the network is off. getMode then reads the effective mode from mRequestId.
            mRequestId = buildMixKey(mRequestId, this.mode);
            // Callbacks from both engines are ignored until this is true (see onJniCallbackResult
            // and the TrResultListener methods). It is set before the engines start, since their
            // first events may come from another thread before startRecognition returns.
            mIsOutputed = true;
            // cancelPreviousTask and cancelCurrent have already run, so the old context was still
            // in place for their notifications. From here on, voice messages carry the new object.
            mSessionContext = new SessionContext(object);
            mFirstResult = false;
            isPass = false;
            //设置当前的语义flag
            mSematicFlag = semanticFlag;
            // The flags set above stay in place if this start fails, and the failure code is
            // returned directly.
            int ret = startRecognition(extraData);

            if (ret != 0) {
                return ret;
            }
            LogUtils.i("Timer_during", "startVadSpeex = " + (System.currentTimeMillis() - start));

            return 0;
        } else {
            LogUtils.e(TAG, "not init", null);
            return 20005;
        }
    }

    public final int startRecognition(String extraData) {
        // bit 1: manual audio input, bit 0: full duplex mode
        int flags = (SpeechManager.getInstance().getIsManualMode() ? VoiceConfig.AISDK_FLAG_ONLINE_RECO_MANUAL_MODE : 0)
                | (SpeechManager.getInstance().getIsFullMode() ? VoiceConfig.AISDK_FLAG_ONLINE_RECO_FULL_MODE : 0);
        int ret;
        String log;
        // With the offline engine valid, mode 1 starts offline only, mode 2 starts the offline
        // manager in mix mode, and any other mode starts the online engine. Without it, only the
        // online engine is started, whatever the mode. Stage 3 and stage 4 voice messages bracket
        // the online start.
        if (mOfflineManager.isLoadValid()) {
            int currentMode = this.mode;
            if (currentMode == 1) {
                ret = mOfflineManager.start(sKey, "voice_speech_offline", true, new ModeInfo(currentMode, sKey, mRequestId));
                log = "start offline ret = " + ret;
            } else if (currentMode != 2) {
                notifyVoiceMsg(mRequestId, TrSession.ISS_TR_MSG_VoiceStart_Stage_3, 0L, null, "");
                ret = mVoiceOnline.start(mRequestId, flags, extraData);
                notifyVoiceMsg(mRequestId, TrSession.ISS_TR_MSG_VoiceStart_Stage_4, 0L, null, "");
                log = "start mNetOnline flags: " + flags + "， mVoif start ret = " + ret;
            } else {
                ret = mOfflineManager.start(sKey, "voice_speech_mix", true, new ModeInfo(currentMode, sKey, mRequestId));
                log = "start mix speech ret = " + ret;
            }
        } else {
            notifyVoiceMsg(mRequestId, TrSession.ISS_TR_MSG_VoiceStart_Stage_3, 0L, null, "");
            ret = mVoiceOnline.start(mRequestId, flags, extraData);
            notifyVoiceMsg(mRequestId, TrSession.ISS_TR_MSG_VoiceStart_Stage_4, 0L, null, "");
            log = "start mNetOnline flags: " + flags + "， mVoif start ret = " + ret;
        }
        LogUtils.i("INIT_VOICE", log);
        return ret;
    }

    /**
     * The name and value are stored before validation, so applyVoiceType reads them from the
     * fields. Empty name or value returns ISS_ERROR_INVALID_PARA. Config ids go to SpeechManager
     * as integers.
     */
    public final int applySessionConfig(TrSession trSession, String param, String arg) {
        this.paramKey = param;
        this.paramValue = arg;
        if (!TextUtils.isEmpty(param) && !TextUtils.isEmpty(arg)) {
            if (CommonConfig.isAiConfig(param)) {
                return SpeechManager.getInstance().aisdkSetConfig(Integer.parseInt(param), arg);
            }
            return applyVoiceType(trSession);
        }
        return ISSErrors.ISS_ERROR_INVALID_PARA;
    }

    /**
     * Only the name voice_type is accepted. Any value is stored as is, but only "voice_type_all"
     * and "voice_type_voice" are compared anywhere in this class.
     */
    public final int applyVoiceType(TrSession trSession) {
        int ret;
        if ("voice_type".equals(paramKey)) {
            voiceType = paramValue;
            ret = 0;
        } else {
            ret = ISSErrors.ISS_ERROR_INVALID_PARA;
        }

        return ret;
    }

    /**
     * Sends one text for semantic parsing, and the index drawn here becomes both the key's field 0
     * and the mPendingMap key. With isFinish false, the network flag is updated, output is enabled
     * and the caller's object is parked for the result.
     */
    public final int sendTextRequest(int mode, String sessionId, String data, boolean isFinish, int semanticFlag, Object mSContext,
                                     boolean isOline, String extra) {
        LogUtils.i("appendTextString", data);
        if (TextUtils.isEmpty(data)) {
            return ISSErrors.ISS_ERROR_INVALID_PARA;//非法参数
        }
        int requestId = getRequestIndex();
        if (!isFinish) {
            setNetworkOnline(isOline);
            mIsOutputed = true;
            synchronized (mPendingMap) {
                mPendingMap.put(String.valueOf(requestId), new SessionContext(mSContext));
            }
        }
        int ret = ISSErrors.ISS_ERROR_INVALID_CALL;
        // Traces: mode 0 online goes to the online engine. Mode 2 online with offline semantics
        // loaded goes to both through sendSemanticRequest. Mode 1, or isOline false, with offline
        // loaded goes offline. Offline not loaded always goes online. Other modes online with
        // offline loaded keep ISS_ERROR_INVALID_CALL.
        if ((mode != 1 && isOline) || !mSemanticOffline.isLoadSuccess()) {
            if (mode != 0 && mSemanticOffline.isLoadSuccess()) {
                if (mode == 2) {
                    ret = sendSemanticRequest(buildSessionKey(requestId, sessionId, 2), data, 0.0);
                }
            } else {
                String key = buildSessionKey(requestId, sessionId, 0);
                ret = mSemanticOnline.text2Semantic(data, key, semanticFlag, extra);
            }
        } else {
            String key = buildSessionKey(requestId, sessionId, 1);
            ret = mSemanticOffline.start(data, key);
        }

        return ret;
    }

    /**
     * Starts the same text on both semantic engines under one key, so both results share the
     * request index used in arbitration.
     */
    public final int sendSemanticRequest(String key, String data, double confidence) {
        BothResultChecker.SemanticResult semanticResult = new BothResultChecker.SemanticResult();
        semanticResult.message = key;
        semanticResult.resultId = parseRequestIndex(key);
        semanticResult.confidence = confidence;
        semanticResult.service = data;
        int offlineRet;
        if (mSemanticOffline.isLoadSuccess()) {
            offlineRet = mSemanticOffline.start(data, key);
        } else {
            offlineRet = ISSErrors.ISS_ERROR_INVALID_PARA;//非法参数
        }
        // Any start failure is sent into arbitration as a not-ready result with a semantic error
        // code. If the other engine later succeeds, its result can still be chosen.
        semanticResult.code = SemanticConst.AISDK_CMD_SEMANTIC_ERROR;
        if (offlineRet != 0) {
            semanticResult.status = offlineRet;
            semanticResult.ready = false;
            semanticResult.online = false;
            dispatchSemanticResult(semanticResult);
        }
        int onlineRet = mSemanticOnline.text2Semantic(data, key, mSematicFlag, mExtraData);
        // The flag applies only to this one online request.
        mSematicFlag = 0;
        if (onlineRet != 0) {
            semanticResult.status = onlineRet;
            semanticResult.ready = false;
            semanticResult.online = true;
            dispatchSemanticResult(semanticResult);
        }
        // Returns 0 if at least one engine started. Only when both fail is the online error code
        // returned.
        return offlineRet != 0 && onlineRet != 0 ? onlineRet : 0;
    }

    /**
     * Always uses mode 0 in the key, so results skip mix arbitration. The caller's object is
     * parked under the request index.
     */
    public final int sendTextEx(String sessionId, String data, String extData, AISDKExtContent[] args, int mode, Object object) {

        LogUtils.i("sendOnlineText2SemanticEx", extData);

        int requestId = getRequestIndex();

        String key = buildSessionKey(requestId, sessionId, 0);

        mIsOutputed = true;
        synchronized (mPendingMap) {
            mPendingMap.put(String.valueOf(requestId), new SessionContext(object));
        }
        return mSemanticOnline.text2SemanticEx(sessionId.isEmpty() ? data : data, key, mode, extData, args);
    }

    public final int sendComplexSemantic(String sessionId, String data, boolean isFinish, boolean isOnline, int mode, Object object) {
        LogUtils.i("appendComplexSemantic", data);
        int res;
        int requestId = getRequestIndex();
        String key = buildSessionKey(requestId, sessionId, 0);

        if (!isFinish) {
            mIsOutputed = true;
            synchronized (mPendingMap) {
                mPendingMap.put(String.valueOf(requestId), new SessionContext(object));
            }
        }
        // When offline is requested and offline semantics are loaded, -1 is returned and nothing
        // is sent, although the pending entry above was already stored. Otherwise the online
        // complex engine is used.
        if (!isOnline && mSemanticOffline.isLoadSuccess()) {
            res = -1;
        } else {
            res = mSemanticOnline.complexSemantic2Semantic(data, key, mode);
        }
        return res;
    }

    /**
     * Builds a mode-0 key with a fresh index and queues a Payload holding the value, media id, key
     * and caller object for MSG_REQUEST_FM. The semantic call and its error reporting happen on
     * the worker thread.
     */
    public final int requestFmToOnlineSemantic(String sessionId, String value, int mode, Object object) {

        String key = buildSessionKey(getRequestIndex(), sessionId, 0);
        Payload payload = new Payload(value, mode, key, object);
        Message msg = mWorkHandler.obtainMessage(MSG_REQUEST_FM, payload);
        msg.sendToTarget();
        return 0;
    }

    public final int requestMusicToOnlineSemantic(String sessionId, String value, Object object) {

        String key = buildSessionKey(getRequestIndex(), sessionId, 0);
        Payload payload = new Payload(value, 0, key, object);
        Message msg = mWorkHandler.obtainMessage(MSG_REQUEST_MUSIC, payload);
        msg.sendToTarget();

        return 0;
    }

    /**
     * A null value returns ISS_ERROR_INVALID_CALL. Otherwise the task runs on its own thread and
     * reports its outcome through listener messages.
     */
    public final int writeDictAsync(String sessionId, String value, int dictType) {
        if (value == null) {
            return ISSErrors.ISS_ERROR_INVALID_CALL;
        }
        new Thread(new DictUploadTask(sessionId, value, dictType)).start();
        return 0;
    }

    @Override
    public int onLogLevelChanged(String logDir, int level, int format) {
        if (mSemanticOffline.isLoadSuccess()) {
            mSemanticOffline.aisdkSetLogLevel(logDir, level, format);
            return 0;
        }
        return ISSErrors.ISS_ERROR_LOAD_LIB;
    }

    /**
     * Traces with the offline engine valid and the general dict present: mode 2 online sets both
     * statuses to 1 and stays 2. Mode 2 or 1 offline sets offline status 1 and gives 1. Mode 1
     * online also gives 1. Mode 0, a missing dict or an invalid offline engine sets online status
     * 1 and gives 0. Other modes online return unchanged with no status set.
     */
    public final int makeMode(int mode) {
        LogUtils.i(TAG, "makeMode imode = " + mode + ", offlineManager is loaded = " + mOfflineManager.isLoadValid() + ", isGeneralExists = " + isGeneralDictExists());
        if (mode != 0 && mOfflineManager.isLoadValid() && isGeneralDictExists()) {
            if ((mNetOnline && mode != 1) || !mOfflineManager.isLoadValid()) {
                if (mode == 2) {
                    mIsOnlineStatus = 1;
                    mIsOfflineStatus = 1;
                    mode = 2;
                }
            } else {
                mIsOfflineStatus = 1;
                mode = 1;
            }
        } else {
            mIsOnlineStatus = 1;
            mode = 0;
        }

        return mode;
    }

    /**
     * Accepts either resource layout: offlineVoiceResDir/graphs/general/ or
     * offlineVoiceResDir/general.
     */
    public final boolean isGeneralDictExists() {
        return new File(mTrParameters.offlineVoiceResDir + "/graphs/general/").exists()
                || new File(mTrParameters.offlineVoiceResDir + "/general").exists();
    }

    /**
     * The sender's current statuses ride in arg1 and arg2. handleMessage routes on the payload's
     * version field with values 0, 1 and 2.
     */
    public final void sendMessage(int mode, byte[] data, int length) {
        LogUtils.i("SEND_DATA_REQUEST", "data = " + data + " && sizeInBytes = " + length);
        Message message = new Message();
        message.what = MSG_APPEND_AUDIO_DATA;
        message.arg1 = mIsOnlineStatus;
        message.arg2 = mIsOfflineStatus;
        message.obj = new Payload(mode, data, length);
        mWorkHandler.sendMessage(message);
    }

    /**
     * A null chunk stops the online recognizer, which ends its stream. Otherwise the chunk is
     * appended, and the return code is only logged.
     */
    public final void sendAudioToOnlineVoice(byte[] data, int length) {
        LogUtils.i(TAG, "encodeDataAndDispatch");

        if (data == null) {
            mVoiceOnline.stop();
            return;
        }
        LogUtils.i("VOICE_ANALYS", "aisdkInputOnlineVoice2TextAudioData ret is " + mVoiceOnline.appendAudio(data, length));
    }

    /**
     * Audio is appended only while the offline side is at status 1 or 2. When isEnd is true, end
     * is called once and the status becomes 3, so a repeated end is skipped. handleMessage always
     * passes false.
     */
    public final void encodeOfflineAudio(final byte[] data, final int length, final boolean isEnd, final int offlineStatus) {
        if (mIsOfflineStatus == 1 || mIsOfflineStatus == 2) {
            LogUtils.i(TAG, "encodeOffline");
            mOfflineManager.appendAudioData(sKey, data, length, isEnd);
        }
        if (isEnd && mIsOfflineStatus != 3) {
            mOfflineManager.end(sKey);
            mIsOfflineStatus = 3;
            LogUtils.i(TAG, "recognition end");
        }
    }

    /**
     * Reads field 2 of a request key. Empty keys, keys with fewer than three fields and unparsable
     * fields all give 2, so unknown keys are treated as mix mode.
     */
    public final int getMode(String extraMsg) {
        int mode = 2;
        try {
            if (TextUtils.isEmpty(extraMsg)) {
                return 2;
            }
            String[] sArray = extraMsg.split(SEPARATOR);
            if (sArray != null && sArray.length > 2) {
                mode = Integer.parseInt(sArray[2]);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getMode", e);
        }
        return mode;
    }

    /**
     * A network whose type reads "none" counts as unavailable.
     */
    public final boolean isNetworkAvailable() {
        NetworkInfo networkInfo = ((ConnectivityManager) SpeechManager.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo == null) {
            return false;
        }
        return !"none".equals(NetworkUtil.getNetType(networkInfo));
    }

    /**
     * Synchronized so that the lazily created Random is built only once. The id is a fixed prefix
     * followed by the current millis and a random long, which may be negative, and it contains no
     * separator.
     */
    public final synchronized String generateSessionId() {
        LogUtils.i(TAG, "getSessionId");

        long lTime = System.currentTimeMillis();
        long lRand;

        if (mRandom == null) {
            mRandom = new Random();
        }
        lRand = mRandom.nextLong();

        return "acme" + String.valueOf(lTime) + String.valueOf(lRand);
    }

    /**
     * Field order is index, session or listener id, mode. parseRequestIndex, parseSessionId and
     * getMode read fields 0, 1 and 2.
     */
    public final String buildSessionKey(int requestId, String sessionId, int mode) {
        return requestId + SEPARATOR + sessionId + SEPARATOR + mode;
    }

    /**
     * Adds the confidence as field 3, which parseConfidence reads back. For example, "7&&L&&2" and
     * 0.85 give "7&&L&&2&&0.85".
     */
    public final String buildConfidenceKey(String key, double confidence) {
        return key + SEPARATOR + confidence;
    }

    /**
     * An unknown or unregistered listener id only logs, and the result is lost.
     */
    public void onInitState(String listenerId, boolean success, int errId) {
        LogUtils.i(TAG, "castInitState, state=" + success + ", errId=" + errId);
        TrServiceCallback callback;
        synchronized (mCallbackHashMap) {
            callback = mCallbackHashMap.get(listenerId);
        }

        if (callback != null) {
            callback.onInitResult(success, errId);
        }
    }

    /**
     * Switching offline while offline init is incomplete starts an OfflineInitTask on a new thread
     * each time. Switching online starts nothing.
     */
    public final void setNetworkOnline(boolean isNetOnline) {
        boolean networkOnline;

        if (isNetOnline) {
            networkOnline = true;
        } else {
            LogUtils.i(TAG, "wap_proxy change, offlineInit:" + mIsOfflineInit);
            if (!mIsOfflineInit) {
                new Thread(new OfflineInitTask(this)).start();
            }
            networkOnline = false;
        }

        mNetOnline = networkOnline;
    }

    /**
     * Hybrid semantic mode needs all three: mix mode 2, voice type "voice_type_all", and offline
     * semantics loaded. In this mode each engine's voice text goes to its own semantic engine, and
     * the semantic results are arbitrated instead of the voice results.
     */
    public final boolean isHybridSemanticMode(final int mode) {
        return mode == 2 && "voice_type_all".equals(voiceType) && mSemanticOffline.isLoadSuccess();
    }

    /**
     * Posted to the main-looper handler, so listeners receive volume levels on the main thread.
     */
    public final void sendVolumeMessage(String requestId, int extraData) {

        mMainHandler.obtainMessage(MSG_VOLUME_DATA, extraData, 0, requestId).sendToTarget();
    }

    /**
     * Error path for voice events. The listener comes from field 1 of the key, and the session
     * object is the current mSessionContext's, not a pending entry's.
     */
    public final void notifyListenerMsg(String requestId, long trMsgCode, long errorCode, String trMsg, String extraMsg) {
        TrServiceCallback listener;
        synchronized (mCallbackHashMap) {
            String sessionId = parseSessionId(requestId);
            listener = mCallbackHashMap.get(sessionId);
        }

        if (listener != null) {
            if (trMsg == null) {
                trMsg = "";
            }
            Object session = null;
            if (mSessionContext != null) {
                session = mSessionContext.data;
            }
            listener.onVoiceErrMsg(trMsgCode, errorCode, trMsg, extraMsg, session);
        } else {
            LogUtils.e(TAG, "listener is null!", null);
        }
    }

    /**
     * Unlike the voice notifiers, this passes the object found by the caller, usually the pending
     * entry of the request index.
     */
    public final void notifyListenerMsgSemantic(String requestId, long trMsgCode, long errorCode, int code, String trMsg, String extraMsg, Object object) {
        TrServiceCallback listener;
        String sessionId;
        synchronized (mCallbackHashMap) {
            sessionId = parseSessionId(requestId);
            LogUtils.i(TAG, "requestId =" + requestId + " sessionId=" + sessionId);
            listener = mCallbackHashMap.get(sessionId);
        }

        if (listener != null) {
            if (trMsg == null) {
                trMsg = "";
            }
            listener.onSemanticMsg(trMsgCode, errorCode, code, trMsg, extraMsg, object);
        } else {
            LogUtils.e(TAG, "listener is null!", null);
        }
    }

    /**
     * A key without a listener field resolves to "" and finds no callback, so the message is only
     * logged. A null text becomes "".
     */
    public final void notifyVoiceMsg(String requestId, long voiceMsgCode, long errorCode, String voiceMsg, String extraMsg) {
        TrServiceCallback listener;
        synchronized (mCallbackHashMap) {
            String sessionId = parseSessionId(requestId);
            listener = mCallbackHashMap.get(sessionId);
        }

        if (listener != null) {
            if (voiceMsg == null) {
                voiceMsg = "";
            }
            if (voiceMsgCode == TrSession.ISS_TR_MSG_VoiceResult) {
                LogUtils.i(TAG, "VoiceResult is " + voiceMsg);
            }
            LogUtils.i(TAG, "onTrVoiceMsgProc: msgCode=" + voiceMsgCode + ",msg=" + voiceMsg);
            Object session = null;
            if (mSessionContext != null) {
                session = mSessionContext.data;
            }
            listener.onVoiceMsg(voiceMsgCode, errorCode, voiceMsg, extraMsg, session);
        } else {
            LogUtils.e(TAG, "listener is null!", null);
        }
    }

    /**
     * Delivers semantic failures with the command id, so the listener can tell which kind of
     * request failed.
     */
    public final void notifyErrorMsg(String requestId, long msgCode, int errorCode, int cmd, String msg, String extraMsg, Object object) {
        TrServiceCallback listener;
        synchronized (mCallbackHashMap) {
            String sessionId = parseSessionId(requestId);
            listener = mCallbackHashMap.get(sessionId);
        }

        if (listener != null) {
            if (msg == null) {
                msg = "";
            }
            LogUtils.e(TAG, "onTrSemanticErrMsgProc" + ", msg is " + msg, null);
            listener.onSemanticErrMsg(msgCode, errorCode, cmd, msg, extraMsg, object);
        } else {
            LogUtils.e(TAG, "listener is null!", null);
        }
    }

    /**
     * Returns field 1, the listener id. An empty key or one without a separator gives "".
     */
    public final String parseSessionId(String message) {
        if (TextUtils.isEmpty(message)) {
            return "";
        }
        String[] sArray = message.split(SEPARATOR);
        if (sArray == null || sArray.length <= 1) {
            return "";
        }
        return sArray[1];
    }

    /**
     * An empty key gives -1, and a non-numeric field 0 gives 0. For example, "7&&L&&2" gives 7.
     */
    public final int parseRequestIndex(String message) {
        if (TextUtils.isEmpty(message)) {
            return -1;
        }

        String[] sArray = message.split(SEPARATOR);
        try {
            if (sArray != null && sArray.length > 0) {
                return Integer.parseInt(sArray[0]);
            } else {
                return -1;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Keys of three or more fields get field 2 replaced, for example "7&&L&&2&&0.85" with mode 1
     * becomes "7&&L&&1&&0.85". Two-field keys get the mode appended, and keys with one field or
     * empty keys are returned unchanged.
     */
    public final String buildMixKey(String key, int mode) {
        try {
            if (TextUtils.isEmpty(key)) {
                return key;
            }
            String[] sArray = key.split(SEPARATOR);
            if (sArray != null && sArray.length > 2) {
                String str = "";
                for (int i = 0; i < sArray.length; i++) {
                    str += i == 2 ? String.valueOf(mode) : sArray[i];
                    str += (i + 1 == sArray.length) ? "" : SEPARATOR;
                }
                key = str;
            } else if (sArray != null && sArray.length == 2) {
                key += SEPARATOR + mode;
            }
        } catch (Exception e) {
        }
        return key;
    }

    /**
     * A voice init failure returns at once, so semantic init and checker config are skipped.
     * mIsVoiceReady becomes true only if both inits succeed. The checker config loads even when
     * semantic init fails.
     */
    public final int initAll() {
        int ret = initVoice();
        LogUtils.i(TAG, "initVoice ret is " + ret);
        if (ret != 0) {
            return ret;
        }

        //初始化客户端语义
        ret = initAnalyze();
        LogUtils.i(TAG, "initAnalyze ret is " + ret);

        if (ret == 0) {
            mIsVoiceReady = true;
        }
        BothResultChecker.getInstance().loadConfig(mTrParameters.configDir);
        return ret;
    }

    /**
     * The offline semantic engine is initialized only when its library has loaded and no network
     * is available. Its outcome sets mIsOfflineInit but not the return value, which depends only
     * on AiConfig validity.
     */
    public final int initAnalyze() {
        //离线语义初始化
        if (mSemanticOffline.isLoadSuccess() && !isNetworkAvailable()
                && mSemanticOffline.init(mTrParameters.offlineSemanticResDir, mTVSCallBack) == 0) {
            if (OfflineLogManager.getInstance().isInitialized()) {
                onLogLevelChanged(OfflineLogManager.getInstance().getLogDirectory(),
                        OfflineLogManager.getInstance().getLogLevel(),
                        OfflineLogManager.getInstance().getTimeFormat());
            }
            mIsOfflineInit = true;
        } else {
            mIsOfflineInit = false;
        }

        return !AiConfig.isValid() ? 20006 : 0;
    }

    /**
     * Offline voice init runs only when its library has loaded, and its result is ignored. The
     * return value is the online VAD init result.
     */
    public final int initVoice() {

        if (mOfflineManager.isLoadSuccess()) {

            //离线语音初始化
            mOfflineManager.init(sKey, mTrParameters.offlineVoiceResDir, mTrParameters.vadDir, this);
        }
        //设置静音检测模型
        return mVoiceOnline.initVad(mTrParameters.vadDir);
    }

    /**
     * The id is derived from the class name, so it matches the one destroySession removes.
     */
    public final void registerCallback() {
        SpeechManager.getInstance()
                .addCallback(TrSolution.class.getName().hashCode(), this);
    }

    /**
     * Returns true for every message, so neither handler falls back to its own handleMessage.
     */
    @Override
    public boolean handleMessage(Message msg) {
        LogUtils.i(TAG, "handleMessage " + msg.what);
        switch (msg.what) {

            // Routes an audio chunk by the payload version: 0 goes online, 1 goes offline, and 2
            // goes to the offline manager when it is valid (it runs the mix) and otherwise online.
            case MSG_APPEND_AUDIO_DATA: {
                LogUtils.i(TAG, "input audio data into " + mNetOnline + " " + mOfflineManager.isLoadValid() + " " + msg.obj);

                Payload payload = (Payload) msg.obj;
                if (payload == null) {
                    return true;
                }
                final int version = payload.version;
                if (version == 0) {
                    LogUtils.i(TAG, "end data aisdkStopOnlineVoice2Text");
                    sendAudioToOnlineVoice(payload.data, payload.dataLength);
                } else if (version == 1) {
                    encodeOfflineAudio(payload.data, payload.dataLength, false, msg.arg2);
                } else if (version == 2) {
                    if (mOfflineManager.isLoadValid()) {
                        encodeOfflineAudio(payload.data, payload.dataLength, false, msg.arg2);
                    } else {
                        sendAudioToOnlineVoice(payload.data, payload.dataLength);
                    }
                }
                break;
            }
            // Hybrid semantic sends that postVoiceResult queued are done here, on the worker
            // thread.
            case MSG_MIX_VOICE_RESULT: {
                ResultMessage resultMessage = (ResultMessage) msg.obj;
                if (resultMessage != null) {
                    handleMixVoiceResult(resultMessage.value, resultMessage.extraMsg, resultMessage.confidence, resultMessage.online);
                }
                break;
            }
            // Null tag and message become "" before the call. On success the caller's object is
            // parked under field 0 of the message, so the media semantic result can return it. A
            // failure goes to the listener of the current voice request.
            case MSG_REQUEST_MUSIC: {

                Payload request = (Payload) msg.obj;
                if (request == null) {
                    break;
                }
                if (request.tag == null) {
                    request.tag = "";
                }
                if (request.message == null) {
                    request.message = "";
                }
                LogUtils.i("SEND_MUSIC", "send music mediaId = " + request.tag + "--extraMsg = " + request.message);
                int res = mSemanticOnline.reqMusic(request.tag, request.message);
                if (res == 0) {
                    mIsOutputed = true;
                    synchronized (mPendingMap) {
                        mPendingMap.put(getPendingKey(request.message), new SessionContext(request.extra));
                    }
                    mIsOutputed = true;
                } else {
                    notifyErrorMsg(mRequestId, TrSession.ISS_TR_MSG_Error, res,
                            SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_RESULT, "请求音乐失败", "", request.extra);
                }
                break;
            }
            // Same flow as the music request, using reqFM with the payload's code.
            case MSG_REQUEST_FM: {
                Payload request = (Payload) msg.obj;
                LogUtils.i("SEND_MUSIC", "" + request);
                if (request == null) {
                    break;
                }
                LogUtils.i("SEND_MUSIC", "send music requestId1 = " + request.tag + "--extraMsg = " + request.message);
                if (request.tag == null) {
                    request.tag = "";
                }
                if (request.message == null) {
                    request.message = "";
                }
                LogUtils.i("SEND_MUSIC", "send music requestId = " + request.tag + "--extraMsg = " + request.message);
                int res = mSemanticOnline.reqFM(request.tag, request.message, request.code);
                if (res == 0) {
                    mIsOutputed = true;
                    synchronized (mPendingMap) {
                        mPendingMap.put(getPendingKey(request.message), new SessionContext(request.extra));
                    }
                    mIsOutputed = true;
                } else {
                    notifyErrorMsg(mRequestId, TrSession.ISS_TR_MSG_Error, res,
                            SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_RESULT, "请求广播失败", "", request.extra);
                }
                break;
            }
            // The volume level travels in arg1 and the request key in obj, and both are turned
            // into strings for the listener.
            case MSG_VOLUME_DATA: {
                notifyVoiceMsg(String.valueOf(msg.obj), TrSession.ISS_TR_MSG_VolumeLevel, 0L, String.valueOf(msg.arg1), "");
                break;
            }
            // Engine callback data is handed to onJniCallbackResult on whichever thread handles
            // this message.
            case MSG_AISDK_MSGPROC_SEMANTIC: {
                TVSCallBack.MsgData data = (TVSCallBack.MsgData) msg.obj;
                if (data == null) {
                    LogUtils.e(TAG, "data is null!");
                    break;
                }
                onJniCallbackResult(data.cmd, data.result, data.key);
                break;
            }
            case MSG_VOICE_TIMEOUT: {

                LogUtils.i("BOTH_ANAL", "混合返回结果， 语音超时通知");

                // Removing other queued voice timeouts ensures that one timeout decides the
                // request.
                mWorkHandler.removeMessages(MSG_VOICE_TIMEOUT);

                BothResultChecker.SemanticResult result = (BothResultChecker.SemanticResult) msg.obj;
                if (result == null) {
                    return true;
                }

                // Stops the engine that did not answer: if the stored result came from the online
                // side the offline engine is ended, and otherwise online voice is stopped.
                stopEngine(result.online);

                // Marking the index pending makes consumePending drop the late engine's result
                // when it finally arrives.
                BothResultChecker.getInstance().addPending("VOICE", result.resultId);

                // A stored ready result is delivered as the final voice text. A stored failure
                // becomes a voice error carrying its status.
                if (result.ready) {

                    LogUtils.i("BOTH_ANAL", "混合返回结果， 第一个结果OK，使用第一个结果");

                    BothResultChecker.getInstance().removeResult(result.resultId);

                    BothResultChecker.getInstance().addPending("VOICE", result.resultId);
                    onVoiceResult(result.text, result.message, result.confidence, extractExtraData(result.service));
                } else {
                    BothResultChecker.getInstance().removeResult(result.resultId);
                    notifyListenerMsg(result.message, TrSession.ISS_TR_MSG_Error, result.status,
                            "语音识别异常", extractExtraData(result.service));
                    LogUtils.i("BOTH_ANAL", "混合返回结果， 识别超时异常");
                }
                break;
            }
            // Same timeout flow for semantic arbitration. A ready stored result goes out through
            // notifyCachedSemantic, and a failure goes through dispatchErrorResult with its
            // pending context.
            case MSG_SEMANTIC_TIMEOUT: {
                LogUtils.i("BOTH_ANAL", "混合返回结果， 语义超时通知");

                mWorkHandler.removeMessages(MSG_SEMANTIC_TIMEOUT);

                BothResultChecker.SemanticResult result = (BothResultChecker.SemanticResult) msg.obj;
                if (result == null) {
                    return true;
                }

                stopEngine(result.online);

                BothResultChecker.getInstance().addPending("SEMANTIC", result.resultId);

                if (result.ready) {

                    LogUtils.i("BOTH_ANAL", "(语义)混合返回结果， 第一个结果OK，使用第一个结果");

                    BothResultChecker.getInstance().removeResult(result.resultId);
                    BothResultChecker.getInstance().addPending("SEMANTIC", result.resultId);
                    notifyCachedSemantic(result);
                } else {
                    BothResultChecker.getInstance().removeResult(result.resultId);

                    dispatchErrorResult(result);
                    LogUtils.i("BOTH_ANAL", "（语义）混合返回结果， 识别超时异常");
                }
                break;
            }
            default:
                break;
        }

        LogUtils.i(TAG, "handleMessage end " + msg.what);
        return true;
    }

    /**
     * Wraps the message in a MsgDispatchTask while holding mThreadLock. The task sends errorCode 0
     * to onVoiceMsg and anything else to onVoiceErrMsg.
     */
    public final void sendMessageAsync(final String requestId, final long trMsgCode, final long errorCode, final String trMsg, final String extraMsg) {

        LogUtils.i(TAG, "send msg: trMsgCode " + trMsgCode + " errCode " + errorCode + " trMsg:" + trMsg);

        synchronized (mThreadLock) {
            new Thread(new MsgDispatchTask(requestId, trMsgCode, errorCode, trMsg, extraMsg)).run();
        }
    }

    /**
     * Entry point for all engine callback commands.
     */
    public final void onJniCallbackResult(final int cmd, final String result, final String key) {
        LogUtils.i(TAG, "cmd = " + cmd + "--result = " + result + "--key = " + key + "--running=" + mIsOutputed + " --mRequestId=" + mRequestId);

        // After a stop or before beginSession, callbacks are dropped, except the online start,
        // which must still set the online status.
        if (!mIsOutputed && cmd != VoiceConst.AISDK_CMD_ONLINE_RECO_START) {
            return;
        }

        // Voice commands whose key does not contain the current mRequestId belong to an older
        // request and are dropped. Semantic commands are kept, since their keys carry other
        // indices and confidence fields.
        if (!SemanticOnlineInterface.cmd(cmd)
                && !SemanticOfflineInterface.cmd(cmd)
                && mRequestId != null
                && !TextUtils.isEmpty(key)
                && !key.contains(mRequestId)) {
            return;
        }

        LogUtils.i(TAG, "key =" + key + ", mRequestId=" + mRequestId);
        String requestId = key;

        // Voice commands are reported under mRequestId so listeners see the current key. Semantic
        // commands keep their own key, which holds the index and confidence that arbitration
        // needs.
        if (!TextUtils.isEmpty(mRequestId)
                && !SemanticOnlineInterface.cmd(cmd)
                && !SemanticOfflineInterface.cmd(cmd)) {
            requestId = mRequestId;
        }

        String content = processResult(result);
        LogUtils.i(TAG, "onJniCallback replaceAll cmd:" + cmd + " result is " + content);

        // Each handler ignores commands it does not own, so calling all three routes the command
        // to its handler without a dispatch table.
        handleVoiceCmd(cmd, content, requestId);
        handleSemanticCmd(cmd, content, requestId);
        handleOfflineCmd(cmd, content, requestId);
    }

    /**
     * Replaces newlines in noscreen_answer with spaces. When the field is missing it is added as
     * "", because optString returns "". Input that is not JSON is returned unchanged.
     */
    public final String processResult(String result) {
        try {
            JSONObject resultJson = new JSONObject(result);
            resultJson.put("noscreen_answer", resultJson.optString("noscreen_answer").replaceAll("\n|\r", " "));
            return resultJson.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "processResult Exception: " + e);
            return result;
        }
    }

    /**
     * Runs only when the previous request belongs to a different listener. That listener is told
     * with code 30105 that its task was replaced, but only if its request was still in progress by
     * the voice or semantic progress check that matches voiceType.
     */
    public final void cancelPreviousTask(String listenerId) {
        final String requestSessionIndex = parseSessionId(mRequestId);
        if (!TextUtils.isEmpty(requestSessionIndex) && !requestSessionIndex.equals(listenerId)) {
            if ("voice_type_voice".equals(voiceType)) {
                if (canContinueVoice()) {
                    notifyListenerMsg(mRequestId, TrSession.ISS_TR_MSG_Error, 30105L, "有新的任务开启，旧的任务被废弃掉!", "");
                }
            } else if ("voice_type_all".equals(voiceType) && canContinueSemantic()) {
                notifyErrorMsg(mRequestId, TrSession.ISS_TR_MSG_Error, 30105, TrSession.ISS_TR_CMD_SEMANTIC_RESULT,
                        "有新的任务开启，旧的任务被废弃掉!", "", mSessionContext == null ? null : mSessionContext.data);
            }
        }
    }

    /**
     * The argument names the engine that produced the kept result, and the other engine is the one
     * stopped.
     */
    public final void stopEngine(boolean isOnline) {
        LogUtils.i("BOTH_ANAL", "onStopMsg, " + isOnline);
        if (isOnline) {
            mOfflineManager.end(sKey);
        } else {
            mVoiceOnline.stop();
        }
    }

    /**
     * Handles a failed voice result. In mix mode the first failure is stored and waits for the
     * other engine: 2000 ms online, 10000 ms offline. A second failure after a stored success
     * delivers the stored text. Two failures, or any failure outside mix mode, go to the listener
     * as an error.
     */
    public final void handleVoiceMixed(String requestId, long cmd, long errorCode, String errorMsg, boolean online, String extraData) {
        BothResultChecker.SemanticResult failed = new BothResultChecker.SemanticResult();
        failed.message = requestId;
        failed.resultId = parseRequestIndex(requestId);
        failed.type = getMode(requestId);
        failed.ready = false;
        failed.online = online;
        if (failed.type == 2) {
            // True when a result for this index was already delivered, so the late failure is
            // dropped.
            if (BothResultChecker.getInstance().consumePending("VOICE", parseRequestIndex(requestId))) {
                return;
            }
            BothResultChecker.SemanticResult res = BothResultChecker.getInstance().findResult(failed.resultId, true);
            if (res == null) {
                LogUtils.i("BOTH_ANAL", "混合返回结果，第一个结果错误，等待第二个结果");
                BothResultChecker.getInstance().putResult(failed);
                long timeout = online ? PASS_TIMEOUT : PASS_TIMEOUT_OFFLINE;
                final Message msg = mWorkHandler.obtainMessage(MSG_VOICE_TIMEOUT, failed);
                mWorkHandler.sendMessageDelayed(msg, timeout);
                return;
            }
            mWorkHandler.removeMessages(MSG_VOICE_TIMEOUT);
            BothResultChecker.getInstance().removeResult(res.resultId);
            // The stored result succeeded, so its text is delivered under the failing call's key.
            if (res.ready) {
                LogUtils.i("BOTH_ANAL", "混合返回结果，第二个结果错误，使用第一个结果");
                onVoiceResult(res.text, requestId, res.confidence, extraData);
                return;
            }
            LogUtils.i("BOTH_ANAL", "混合返回结果，两个结果都错误了，返回上层错误");
        }
        notifyListenerMsg(requestId, cmd, errorCode, errorMsg, extraData);
    }

    /**
     * Reads error.code and error.message. Without them or on a parse failure, the code -1 and
     * "unknow error" are reported with the upload status message.
     */
    public final void onUploadError(final String result, final String message) {
        String msg = "unknow error";
        int code = -1;
        try {
            LogUtils.i(TAG, "result is " + result);
            JSONObject errObject = new JSONObject(result).optJSONObject("error");
            if (errObject != null) {
                code = errObject.optInt("code");
                msg = errObject.optString("message");
            }
        } catch (Exception e) {
        }
        notifyListenerMsg(message, TrSession.ISS_TR_MSG_UpLoadDictToCloudStatus, code, msg, extractExtraData(result));
    }

    /**
     * Only rc 0 with result.code 0 is forwarded. The data field must parse as an integer,
     * otherwise the exception is printed and no level is sent.
     */
    public final void handleVolumeData(final String requestId, final String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int rc = jsonObject.optInt("rc");
            LogUtils.i(TAG, "handleVolume result is " + result + ", rc : " + rc);
            if (rc != 0) {
                return;
            }
            JSONObject dataJson = jsonObject.optJSONObject("result");
            if (dataJson != null && dataJson.optInt("code") == 0) {
                sendVolumeMessage(requestId, Integer.parseInt(dataJson.optString("data")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success goes into semantic arbitration, failure into dispatchSemanticResult. Non-JSON input
     * takes the catch path below.
     */
    public final void handleOnlineSemanticResult(final int cmd, final String result, final String requestId, final boolean isOnline) {
        int errorCode = -1;
        int rc;

        try {
            LogUtils.i(TAG, "handlerSemantic result is " + result + ", extraMsg : " + requestId);
            JSONObject obj = new JSONObject(result);
            rc = obj.optInt("rc");

            if (rc == 0) {
                errorCode = 0;
            } else {
                JSONObject errObject = obj.optJSONObject("error");
                if (errObject != null) {
                    errorCode = errObject.optInt("code");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure rc becomes -1 and errorCode 0, so the result counts as failed
            // with status 0.
            rc = errorCode;
            errorCode = 0;
        }

        BothResultChecker.SemanticResult semanticResult = new BothResultChecker.SemanticResult();
        semanticResult.message = requestId;
        semanticResult.type = getMode(requestId);
        semanticResult.service = result;
        semanticResult.code = cmd;
        semanticResult.resultId = parseRequestIndex(requestId);
        semanticResult.online = true;
        semanticResult.confidence = parseConfidence(requestId);

        if (rc == 0) {

            semanticResult.ready = true;
            LogUtils.i("BOTH_ANAL", "在线语义结果:" + requestId);
            handleMixedSemanticResult(semanticResult);
        } else {
            // Marks the side as failed, which makes onErrorCode ignore later errors from that
            // side.
            if (isOnline) {
                mIsOnlineStatus = -999;
            } else {
                mIsOfflineStatus = -999;
            }

            semanticResult.ready = false;
            semanticResult.status = errorCode;
            dispatchSemanticResult(semanticResult);
        }
    }

    /**
     * Takes the code from error.code, or -1 when it is missing or the JSON is invalid, and sends a
     * not-ready result into semantic arbitration so that a good result from the other engine can
     * still win.
     */
    public final void handleSemanticError(final int cmd, final String result, final String requestId, final boolean online) {
        int code;
        try {
            LogUtils.i(TAG, "result is " + result);
            JSONObject errObject = new JSONObject(result).optJSONObject("error");
            if (errObject != null) {
                code = errObject.optInt("code");
            } else {
                code = -1;
            }
        } catch (Exception e) {
            code = -1;
        }
        BothResultChecker.SemanticResult semanticResult = new BothResultChecker.SemanticResult();
        semanticResult.message = requestId;
        semanticResult.type = getMode(requestId);
        semanticResult.service = result;
        semanticResult.code = cmd;
        semanticResult.resultId = parseRequestIndex(requestId);
        semanticResult.online = online;
        semanticResult.confidence = parseConfidence(requestId);
        semanticResult.ready = false;
        semanticResult.status = code;
        dispatchSemanticResult(semanticResult);
    }

    public void onErrorCode(final int type, long trMsgCode, boolean isApiError, String lParam, String requestId, boolean isOnline,
                            String extraData) {

        LogUtils.i(TAG, "onGetError, " + type + " lParam:" + lParam);

        // Only the first error per side is handled: once a side is at -999, further errors for it
        // are ignored.
        if ((isOnline ? mIsOnlineStatus : mIsOfflineStatus) == -999) {
            return;
        }

        // API errors (engine result codes) go through handleCloudResult, where mix arbitration may
        // still hide them. Init errors go to onInitState of the listener in field 1 of the key.
        // Audio stream and network errors report -1 with a fixed message.
        if (isApiError) {
            handleCloudResult(requestId, trMsgCode, type, lParam, isOnline, extraData);
        } else if (type == ErrorCodes.ERROR_INIT_LOCAL) {

            onInitState(parseSessionId(requestId), false, ErrorCodes.ERROR_INIT_LOCAL);
        } else if (type == ErrorCodes.ERROR_INIT_CLOUD) {

            onInitState(parseSessionId(requestId), false, ErrorCodes.ERROR_INIT_CLOUD);
        } else if (type == ErrorCodes.ERROR_AUDIO_STREAM) {

            handleCloudResult(requestId, TrSession.ISS_TR_MSG_Error, -1L, "获取语音流出现问题, 请稍候重试！", isOnline, extraData);
        } else if (type == ErrorCodes.ERROR_NETWORK) {

            handleCloudResult(requestId, TrSession.ISS_TR_MSG_Error, -1L, "网络请求出现异常, 请稍候重试！", isOnline, extraData);
        }

        // An online error also marks the offline side failed, so both sides stop reporting errors
        // and the progress checks treat the request as finished.
        if (isOnline) {
            mIsOnlineStatus = -999;
            mIsOfflineStatus = -999;
        }
    }

    /**
     * Runs only while output is enabled and the event belongs to the current mRequestId, or
     * mRequestId is null. It is reported as an offline API error through onErrorCode.
     */
    @Override
    public void onStartError(int errorCode, ModeInfo info) {
        if (!mIsOutputed) {
            return;
        }
        String requestId = mRequestId;
        if (requestId != null && !requestId.equals(info.extraMsg)) {
            return;
        }
        onErrorCode(errorCode, TrSession.ISS_TR_MSG_Error, true, "start offline engine failed!", info.extraMsg, false, "");
    }

    /**
     * Offline engine progress. The same guards as onStartError drop events of older requests.
     */
    @Override
    public void onStatus(int cmd, String result, String data, ModeInfo info) {
        if (!mIsOutputed) {
            return;
        }
        String requestId = mRequestId;
        if (requestId != null && !requestId.equals(info.extraMsg)) {
            return;
        }
        long msgCode;
        // In mix mode, start and speech start only update the offline status, and listeners hear
        // these stages from the online side.
        if (cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_START) {
            mIsOfflineStatus = 1;
            if (getMode(info.extraMsg) == 2) {
                return;
            }
            msgCode = TrSession.ISS_TR_MSG_VoiceStart;
        } else if (cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_SPEECH_START) {
            mIsOfflineStatus = 2;
            if (getMode(info.extraMsg) == 2) {
                return;
            }
            msgCode = TrSession.ISS_TR_MSG_SpeechStart;
        } else {
            // Speech end sends SpeechEnd only outside mix mode and only once. Volume and silence
            // timeout are also reported only outside mix mode, where the offline engine is the
            // sole source.
            if (cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_SPEECH_END) {
                mIsOfflineStatus = 3;
                if (getMode(info.extraMsg) != 2 && !mFirstResult) {
                    mFirstResult = true;
                    sendMessageAsync(info.extraMsg, TrSession.ISS_TR_MSG_SpeechEnd, 0L, null, extractExtraData(data));
                }
            } else if (cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_DATA_VOLUME) {
                LogUtils.i("VOLUM_DATA", data);
                if (getMode(info.extraMsg) != 2) {
                    handleVolumeData(info.extraMsg, data);
                }
            } else if (cmd == VoiceConst.AISDK_CMD_OFFLINE_RECO_TIMEOUT && getMode(info.extraMsg) != 2) {
                onErrorCode(VoiceConst.AISDK_CMD_OFFLINE_RECO_TIMEOUT, TrSession.ISS_TR_MSG_SpeechTimeout, true, "silent timeout!", info.extraMsg, false, extractExtraData(data));
            }
            return;
        }
        sendMessageAsync(info.extraMsg, msgCode, 0L, null, extractExtraData(data));
    }

    @Override
    public void onResult(ModeInfo info) {
        LogUtils.i(TAG, "start offline voice success!");
    }

    /**
     * Offline partial text is shown unless the request is mix mode with the network online, in
     * which case online partials are used.
     */
    @Override
    public void onStreamResult(String key, MetaData recognition, ModeInfo info) {
        if (!mIsOutputed) {
            return;
        }
        String requestId = mRequestId;
        if (requestId != null && !requestId.equals(info.extraMsg)) {
            return;
        }
        if (recognition != null && info != null && !(getMode(info.extraMsg) == 2 && mNetOnline)) {
            String text = recognition.label;
            notifyVoiceMsg(info.extraMsg, TrSession.ISS_TR_MSG_ProcessResult, 0L, text, extractExtraData(text));
        }
    }

    /**
     * Final offline text is sent to the listener at most once, and not in online mix mode where
     * arbitration decides. It then feeds hybrid semantic sending or voice arbitration.
     */
    @Override
    public void onFinalResult(String key, MetaData recognition, ModeInfo info) {
        if (!mIsOutputed) {
            return;
        }
        String requestId = mRequestId;
        if (requestId != null && !requestId.equals(info.extraMsg)) {
            return;
        }
        if (info != null) {
            // isPass is set before the callback, so the same utterance does not send a second
            // VoiceResult.
            if (!(isPass || (getMode(info.extraMsg) == 2 && mNetOnline))) {
                isPass = true;
                handleVoiceCallback(recognition.label, info.extraMsg, "");
            }
            LogUtils.i("Confidence_Data", "dConfidence is " + recognition.score + "_online is false");
            if (isHybridSemanticMode(getMode(info.extraMsg))) {
                postVoiceResult(recognition.label, info.extraMsg, recognition.score, false);
            } else {
                BothResultChecker.SemanticResult semantic = new BothResultChecker.SemanticResult();
                semantic.text = recognition.label;
                semantic.online = false;
                semantic.confidence = recognition.score;
                semantic.ready = true;
                semantic.type = getMode(info.extraMsg);
                semantic.message = info.extraMsg;
                semantic.resultId = parseRequestIndex(semantic.message);
                handleMixedResult(semantic);
            }
        }
    }

    /**
     * Reads field 3. Keys with fewer than four fields give 0.0, and parse errors are logged and
     * give 0.0.
     */
    public final double parseConfidence(String string) {
        double value = 0.0;
        try {
            if (TextUtils.isEmpty(string)) {
                return 0.0;
            }
            String[] params = string.split(SEPARATOR);
            if (params != null && params.length > 3) {
                value = Double.parseDouble(params[3]);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getConfidence", e);
        }
        return value;
    }

    //混合的回调
    public final void handleVoiceResult(final String result, final String data, final boolean isOnline) {

        // rc stays 0 unless an error is found, so if the JSON fails to parse nothing is reported.
        // Success needs rc 0, a result object and result.code 0.
        int rc = 0;

        try {
            LogUtils.i(TAG, "handleVoiceResult result is " + result);
            JSONObject jsonObject = new JSONObject(result);

            if (jsonObject.optInt("rc") == 0) {
                JSONObject resultJson = jsonObject.optJSONObject("result");
                if (resultJson == null) {
                    rc = -1;
                } else {
                    rc = resultJson.optInt("code");
                    if (rc == 0) {
                        String value = resultJson.optString("data");
                        double dConfidence = resultJson.optDouble("dConfidence");
                        LogUtils.i("Confidence_Data", "dConfidence is " + dConfidence + "_online is " + isOnline);
                        // In mix mode only the online result sets isPass, so an offline result
                        // arriving first does not block the online one.
                        if (!isPass) {
                            if (getMode(data) != 2 || isOnline) {
                                isPass = true;
                            }
                        }

                        // Every successful voice result is sent as VoiceResult here, before
                        // arbitration runs.
                        handleVoiceCallback(value, data, extractExtraData(result));

                        // In hybrid semantic mode the text goes to semantic parsing on the worker
                        // thread. Otherwise it enters voice arbitration as a ready result with its
                        // confidence.
                        if (isHybridSemanticMode(getMode(data))) {
                            postVoiceResult(value, data, dConfidence, isOnline);
                        } else {
                            BothResultChecker.SemanticResult semantic = new BothResultChecker.SemanticResult();
                            semantic.text = value;
                            semantic.online = isOnline;
                            semantic.confidence = dConfidence;
                            semantic.ready = true;
                            semantic.type = getMode(data);
                            semantic.message = data;
                            try {
                                semantic.resultId = parseRequestIndex(data);
                            } catch (Exception e) {
                                semantic.resultId = 0;
                            }

                            handleMixedResult(semantic);
                        }

                        return;
                    }
                }
            } else {
                JSONObject errObject = jsonObject.optJSONObject("error");
                if (errObject == null) {
                    rc = -1;
                } else {
                    rc = errObject.optInt("code");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing result object gives -1, a nonzero result.code gives that code, and rc not 0
        // gives error.code or -1. Each is reported through onErrorCode with the raw result as the
        // extra data.
        if (rc != 0) {
            onErrorCode(rc, TrSession.ISS_TR_MSG_Error, true, result,
                    data, isOnline, result);
        }
    }

    /**
     * Queues MSG_MIX_VOICE_RESULT, so handleMixVoiceResult runs on the worker thread and sends
     * this engine's text for semantic parsing.
     */
    public final void postVoiceResult(String value, String data, double confidence, boolean isOnline) {
        mWorkHandler.obtainMessage(MSG_MIX_VOICE_RESULT,
                new ResultMessage(value, data, confidence, isOnline)).sendToTarget();
    }

    /**
     * Intermediate text is shown only when result.code is 0. Error codes go to onErrorCode, and a
     * parse failure reports nothing.
     */
    public final void handlePreVoiceResult(final String result, final String data, final boolean isOnline) {

        // In mix mode only online intermediates are shown, and in other modes all are.
        boolean notify = getMode(data) == 2 ? isOnline : true;
        int rc = 0;
        int code = 0;

        try {
            JSONObject jsonObject = new JSONObject(result);
            rc = jsonObject.optInt("rc");

            LogUtils.i(TAG, "handleVoicePreResult result is " + result + ", rc : " + rc);

            if (rc == 0) {
                JSONObject resultJson = jsonObject.optJSONObject("result");
                if (resultJson != null) {
                    code = resultJson.optInt("code");
                    if (notify && code == 0) {
                        notifyVoiceMsg(data, TrSession.ISS_TR_MSG_ProcessResult, 0L, resultJson.optString("data"), extractExtraData(result));
                        return;
                    }
                }
            } else {
                JSONObject errorJson = jsonObject.optJSONObject("error");
                code = errorJson != null ? errorJson.optInt("code") : -1;
            }
        } catch (Exception e) {
            code = 0;
        }

        if (rc != 0 || code != 0) {
            onErrorCode(code, TrSession.ISS_TR_MSG_Error, true, result,
                    data, isOnline, result);
        }
    }

    /**
     * Voice engine errors take error.code, or -1 when it is missing or the JSON is invalid, and
     * pass through onErrorCode.
     */
    public final void handleVoiceError(final String result, final String requestId, final boolean isOnline) {
        int code;
        try {
            LogUtils.i(TAG, "result is " + result);
            JSONObject errObject = new JSONObject(result).optJSONObject("error");
            if (errObject != null) {
                code = errObject.optInt("code");
            } else {
                code = -1;
            }
        } catch (Exception e) {
            code = -1;
        }
        onErrorCode(code, TrSession.ISS_TR_MSG_Error, true, result, requestId, isOnline, result);
    }

    /**
     * False only when neither side can still deliver a semantic result, that is both sides are at
     * 5 (done) or -999 (failed). Any other mix counts as in progress.
     */
    public final boolean canContinueSemantic() {
        if (mIsOnlineStatus == -999 || mIsOnlineStatus == 5) {
            if (mIsOfflineStatus == -999 || mIsOfflineStatus == 5) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same check for voice, with 4 (voice result) as the done state.
     */
    public final boolean canContinueVoice() {
        if (mIsOnlineStatus == -999 || mIsOnlineStatus == 4) {
            if (mIsOfflineStatus == -999 || mIsOfflineStatus == 4) {
                return false;
            }
        }
        return true;
    }

    /**
     * Updates mIsOnlineStatus and notifies listeners for each online voice command. Returns true
     * only for speech start, speech end, intermediate result, result, volume and error.
     */
    public final boolean handleVoiceCmd(final int cmd, final String result, final String data) {
        boolean success = true;

        switch (cmd) {
            case VoiceConst.AISDK_CMD_ONLINE_RECO_START:
                mIsOnlineStatus = 1;
                sendMessageAsync(data, TrSession.ISS_TR_MSG_VoiceStart, 0L, null, extractExtraData(result));
                success = false;
                break;
            case VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_START:
                mIsOnlineStatus = 2;
                sendMessageAsync(data, TrSession.ISS_TR_MSG_SpeechStart, 0L, null, extractExtraData(result));
                break;
            case VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_END:
                mIsOnlineStatus = 3;
                if (!mFirstResult) {
                    mFirstResult = true;
                    sendMessageAsync(data, TrSession.ISS_TR_MSG_SpeechEnd, 0L, null, extractExtraData(result));
                }
                break;
            // Intermediates stop once a final result or a speech end has been reported.
            case VoiceConst.AISDK_CMD_ONLINE_RECO_INTERMEDIATE_RESULT:
                if (!isPass && !mFirstResult) {
                    handlePreVoiceResult(result, data, true);
                }
                break;
            case VoiceConst.AISDK_CMD_ONLINE_RECO_RESULT:
                mIsOnlineStatus = 4;
                LogUtils.i(TAG, "voice online reco result");
                handleVoiceResult(result, data, true);
                break;
            case VoiceConst.AISDK_CMD_ONLINE_RECO_DATA_VOLUME:
                LogUtils.i("VOLUM_DATA", result);
                handleVolumeData(data, result);
                break;
            case VoiceConst.AISDK_CMD_ONLINE_RECO_ERROR:
                handleVoiceError(result, data, true);
                break;
            // Every timeout kind sends SpeechTimeout with the command as errorCode. Because it is
            // nonzero, the MsgDispatchTask delivers it through onVoiceErrMsg.
            case VoiceConst.AISDK_CMD_ONLINE_RECO_TIMEOUT:
            case VoiceConst.AISDK_CMD_ONLINE_RECO_LOCAL_SIL_TIMEOUT:
            case VoiceConst.AISDK_CMD_ONLINE_RECO_SPEECH_TIMEOUT:
                sendMessageAsync(data, TrSession.ISS_TR_MSG_SpeechTimeout, cmd, null, extractExtraData(result));
                mIsOnlineStatus = -999;
                success = false;
                break;
            case VoiceConst.AISDK_CMD_ONLINE_RECO_INIT_STREAM_CLOUD_FAILURE:
                sendMessageAsync(data, TrSession.ISS_TR_MSG_InitStreamCloudFailure, 0L, null, extractExtraData(result));
                mIsOnlineStatus = -999;
                success = false;
                break;
            case VoiceConst.AISDK_CMD_ONLINE_RECO_INIT_STREAM_CLOUD_SUCCESS:
                sendMessageAsync(data, TrSession.ISS_TR_MSG_InitStreamCloudSuccess, 0L, null, extractExtraData(result));
                success = false;
                break;
            // A cancel puts the online side at 3, so appendAudioData stops forwarding audio to it.
            case VoiceConst.AISDK_CMD_ONLINE_RECO_CANCELED:
                sendMessageAsync(data, TrSession.ISS_TR_MSG_Cancel, 0L, null, extractExtraData(result));
                mIsOnlineStatus = 3;
                success = false;
                break;
            default:
                success = false;
                break;
        }

        if (success) {
            LogUtils.i(TAG, "VOICE_ONLINE:cmd:" + cmd + " result" + result);
        }
        return success;
    }

    /**
     * Offline semantic results set the offline status to 5 and enter arbitration with the
     * confidence that sendVoiceSemantic or handleMixVoiceResult placed in the key. Offline
     * semantic errors enter as not-ready results.
     */
    public final boolean handleOfflineCmd(int cmd, String result, String extraData) {
        if (cmd == SemanticConst.AISDK_CMD_SEMANTIC_OFFLINE_RESULT) {
            mIsOfflineStatus = 5;
            BothResultChecker.SemanticResult semanticResult = new BothResultChecker.SemanticResult();
            semanticResult.message = extraData;
            semanticResult.type = getMode(extraData);
            semanticResult.service = result;
            semanticResult.code = cmd;
            semanticResult.resultId = parseRequestIndex(extraData);
            semanticResult.online = false;
            semanticResult.confidence = parseConfidence(extraData);
            semanticResult.ready = true;
            handleMixedSemanticResult(semanticResult);

            LogUtils.i("BOTH_ANAL", "离线语义结果:" + extraData);
            return true;
        } else if (cmd == SemanticConst.AISDK_CMD_SEMANTIC_OFFLINE_ERROR) {
            handleSemanticError(cmd, result, extraData, false);
            return true;
        }
        return false;
    }

    /**
     * Online semantic commands. Only the plain semantic result sets status 5. The error commands
     * are mapped to the listener-facing command ids, upload outcomes are reported directly, and
     * canceled commands go through the result path so that notifyCachedSemantic can label them as
     * Cancel.
     */
    public final boolean handleSemanticCmd(final int cmd, final String result, final String message) {
        boolean success = true;

        if (cmd == SemanticConst.AISDK_CMD_SEMANTIC_RESULT) {
            mIsOnlineStatus = 5;
            handleOnlineSemanticResult(cmd, result, message, true);
        } else if (cmd == SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_RESULT
                || cmd == SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_RESULT) {
            handleOnlineSemanticResult(cmd, result, message, true);
        } else if (cmd == SemanticConst.AISDK_CMD_SEMANTIC_ERROR) {
            handleSemanticError(TrSession.ISS_TR_CMD_SEMANTIC_RESULT, result, message, true);
        } else if (cmd == SemanticConst.AISDK_CMD_MEDIA_SEMANTIC_ERROR) {
            handleSemanticError(TrSession.ISS_TR_CMD_MEDIA_SEMANTIC_RESULT, result, message, true);
        } else if (cmd == SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_ERROR) {
            handleSemanticError(TrSession.ISS_TR_CMD_COMPLEX_SEMANTIC_RESULT, result, message, true);
        } else if (cmd == SemanticConst.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC) {
            notifyVoiceMsg(message, TrSession.ISS_TR_MSG_UpLoadDictToCloudStatus, 0L, null, extractExtraData(result));
        } else if (cmd == SemanticConst.AISDK_CMD_ONLINE_RECO_UPLOAD_SEMANTIC_ERROR) {
            onUploadError(result, message);
        } else if (cmd == SemanticConst.AISDK_CMD_EX_SEMANTIC_RESULT) {
            handleOnlineSemanticResult(cmd, result, message, true);
        } else if (cmd == SemanticConst.AISDK_CMD_EX_SEMANTIC_ERROR) {
            handleSemanticError(TrSession.ISS_TR_CMD_SEMANTIC_RESULT, result, message, true);
        } else if (cmd == SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_CANCELED
                || cmd == SemanticConst.AISDK_CMD_SEMANTIC_CANCELED
                || cmd == SemanticConst.AISDK_CMD_RESOUCES_CANCELED
                || cmd == SemanticConst.AISDK_CMD_EX_SEMANTIC_CANCELED) {
            handleOnlineSemanticResult(cmd, result, message, true);
        } else {
            success = false;
        }
        if (success) {
            LogUtils.i(TAG, "SEMANTIC_ONLINE:" + result);
        }
        return success;
    }

    /**
     * In hybrid semantic mode a voice failure means this side will produce no semantic result, so
     * it enters semantic arbitration. Otherwise it enters voice arbitration through
     * handleVoiceMixed.
     */
    public final void handleCloudResult(final String requestId, final long trMsgCode, final long errorCode, String trMsg, final boolean isOnline, final String extraData) {
        final int mode = getMode(requestId);

        if (isHybridSemanticMode(mode)) {
            BothResultChecker.SemanticResult semanticResult = new BothResultChecker.SemanticResult();
            semanticResult.message = requestId;
            semanticResult.type = mode;
            semanticResult.resultId = parseRequestIndex(requestId);
            semanticResult.online = isOnline;
            semanticResult.confidence = 0.0;
            semanticResult.ready = false;
            semanticResult.status = (int) errorCode;
            semanticResult.service = extraData;
            dispatchSemanticResult(semanticResult);
        } else {
            handleVoiceMixed(requestId, trMsgCode, errorCode, trMsg, isOnline, extractExtraData(extraData));
        }
    }

    /**
     * A null or empty key is replaced with "". That finds no listener, so such results are only
     * logged.
     */
    public final void handleVoiceCallback(final String value, final String requestId, final String extraData) {
        notifyVoiceMsg(TextUtils.isEmpty(requestId) ? "" : requestId, TrSession.ISS_TR_MSG_VoiceResult, 0L, value, extraData);
        LogUtils.i(TAG, "handleVoiceCallback, value is " + value);
    }

    /**
     * Emits SpeechEnd and VoiceResult at most once per utterance, then, with voice type
     * "voice_type_all", starts semantic parsing of the text.
     */
    public final void onVoiceResult(String value, String requestId, double confidence, String extraData) {
        if (!mFirstResult) {
            mFirstResult = true;
            sendMessageAsync(requestId, TrSession.ISS_TR_MSG_SpeechEnd, 0L, null, extraData);
        }
        if (!isPass) {
            isPass = true;
            handleVoiceCallback(value, requestId, extraData);
        }
        LogUtils.i("BOTH_ANAL", "onResponseVoiceResult, value:" + value + " extraMsg:" + requestId + " Confidence:" + confidence);
        // Empty text goes to the semantic error callback as SpeechTimeout with code 4 and requests
        // no semantics.
        if ("voice_type_all".equals(voiceType)) {
            if (TextUtils.isEmpty(value)) {
                notifyErrorMsg(requestId, TrSession.ISS_TR_MSG_SpeechTimeout, 4, TrSession.ISS_TR_CMD_SEMANTIC_RESULT, "", extraData,
                        mSessionContext == null ? null : mSessionContext.data);
                return;
            }
            // Field 0 of the voice key is the request index, which semantic results carry too. For
            // example, "7&&L&&2" and "7&&L&&2&&0.85" both give "7", so the result finds this
            // context.
            String key = getPendingKey(requestId);
            if (sendVoiceSemantic(value, requestId, confidence) != 0) {
                synchronized (mPendingMap) {
                    mPendingMap.remove(key);
                    return;
                }
            }
            // Stored only after the send succeeded, so a failed send leaves no stale entry.
            synchronized (mPendingMap) {
                mPendingMap.put(key, mSessionContext);
            }
        }
    }

    /**
     * Same routing as sendTextRequest, but uses mNetOnline and adds the voice confidence to the
     * key. For example, "7&&L&&2" and 0.85 become "7&&L&&2&&0.85" for mix sends.
     */
    public final int sendVoiceSemantic(String value, String requestId, double confidence) {
        String key = buildConfidenceKey(requestId, confidence);
        int mode = getMode(requestId);
        int ret;
        if ((mode != 1 && mNetOnline) || !mSemanticOffline.isLoadSuccess()) {
            if (mode != 0 && mSemanticOffline.isLoadSuccess()) {
                ret = mode == 2 ? sendSemanticRequest(buildMixKey(key, 2), value, confidence) : ISSErrors.ISS_ERROR_INVALID_CALL;
            } else {
                ret = mSemanticOnline.text2Semantic(value, buildMixKey(key, 0), mSematicFlag, mExtraData);
                mSematicFlag = 0;
            }
        } else {
            String offlineKey = buildMixKey(key, 1);
            LogUtils.i("BOTH_ANAL", "onResponseVoiceResult, value:" + value);
            ret = mSemanticOffline.start(value, offlineKey);
        }
        return ret;
    }

    /**
     * Sends one engine's voice text to the matching semantic engine: offline text goes to offline
     * semantics when loaded, and everything else goes online. Both answers then meet in
     * handleMixedSemanticResult.
     */
    public final void handleMixVoiceResult(String value, String requestId, double confidence, boolean isOnline) {
        if (TextUtils.isEmpty(value)) {
            handleCloudResult(requestId, TrSession.ISS_TR_MSG_Error, -1L, "text is null", isOnline, "");
            return;
        }
        String pendingKey = getPendingKey(requestId);
        String key = buildConfidenceKey(requestId, confidence);
        LogUtils.i("BOTH_ANAL", "语义请求 requestId:" + requestId + ", result:" + value + ", online:" + isOnline);
        int ret;
        if (!isOnline && mSemanticOffline.isLoadSuccess()) {
            ret = mSemanticOffline.start(value, key);
        } else {
            ret = mSemanticOnline.text2Semantic(value, key, mSematicFlag, mExtraData);
            mSematicFlag = 0;
        }
        // Only the first engine to send successfully stores the context. The second keeps that
        // entry instead of replacing it.
        if (ret == 0) {
            synchronized (mPendingMap) {
                if (!mPendingMap.containsKey(pendingKey)) {
                    mPendingMap.put(pendingKey, mSessionContext);
                }
            }
        }
    }

    /**
     * Carries one engine's voice text, its request key, its confidence and its side from
     * postVoiceResult to the worker thread.
     */
    public class ResultMessage {
        public final String value;
        public final String extraMsg;
        public final double confidence;
        public final boolean online;

        public ResultMessage(String value, String extraMsg, double confidence, boolean online) {
            this.value = value;
            this.extraMsg = extraMsg;
            this.confidence = confidence;
            this.online = online;
        }
    }

    /**
     * Holds the caller's object so that it can be stored in mPendingMap and returned with the
     * matching result.
     */
    public class SessionContext {
        public final Object data;

        public SessionContext(Object data) {
            this.data = data;
        }
    }

    /**
     * Sends one stage or error message to the listener found from field 1 of requestId.
     */
    public class MsgDispatchTask implements Runnable {
        public final String requestId;
        public final long trMsgCode;
        public final long errorCode;
        public String trMsg;
        public String extraMsg;

        public MsgDispatchTask(String requestId, long trMsgCode, long errorCode, String trMsg, String extraMsg) {
            this.requestId = requestId;
            this.trMsgCode = trMsgCode;
            this.errorCode = errorCode;
            this.trMsg = trMsg;
            this.extraMsg = extraMsg;
            fillSessionId();
        }

        /**
         * A null message text is replaced with the current sid, so listeners always get a non-null
         * text.
         */
        public final void fillSessionId() {
            if (this.trMsg == null) {
                this.trMsg = getSessionId(TrSolution.this);
            }
        }

        @Override
        public void run() {
            // errorCode 0 goes to notifyVoiceMsg and any other value to notifyListenerMsg, the
            // error variant.
            if (this.errorCode == 0L) {
                forwardVoiceMsg(TrSolution.this, this.requestId, this.trMsgCode, this.errorCode, this.trMsg, this.extraMsg);
            } else {
                forwardSemanticMsg(TrSolution.this, this.requestId, this.trMsgCode, this.errorCode, this.trMsg, this.extraMsg);
            }
        }
    }

    /**
     * Uploads a user dictionary. The local type feeds the offline voice and semantic engines, and
     * the cloud type feeds the online semantic engine.
     */
    public class DictUploadTask implements Runnable {

        public String sessionId;
        public String requestId;
        public String text;
        public int dictType;

        public DictUploadTask(String sessionId, String text, int dictType) {
            this.sessionId = sessionId;
            // The key is built with mode 0. Status messages use this key, while the cloud upload
            // draws a second, newer index.
            this.requestId = buildRequestKey(TrSolution.this, getRequestIndex(), sessionId, 0);
            this.text = text;
            this.dictType = dictType;
        }

        @Override
        public void run() {
            // The dict is always created first. A failure there skips the local update and is
            // reported as a local failure.
            int ret = getOfflineManager(TrSolution.this).createDict();
            if (ret == 0 && dictType == TrSession.ISS_TR_MSG_UpLoadDictToLocalStatus) {
                UserInfo info = getUserInfo(TrSolution.this, text);
                Log.d(TAG, "updateDict get user info:" + info);
                if (info != null) {
                    ret = getOfflineManager(TrSolution.this).updateDict(info, "general");
                }
                Log.d(TAG, "updateDict result:" + ret);
                if (ret == 0 && getOfflineSemantic(TrSolution.this).isLoadSuccess()) {
                    ret = getOfflineSemantic(TrSolution.this).uploadGrama(text);
                    Log.d(TAG, "uploadGrama result:" + ret);
                }
            } else if (dictType == TrSession.ISS_TR_MSG_UpLoadDictToCloudStatus) {
                // Enables output so that the upload's callback passes the gate in
                // onJniCallbackResult.
                setRunning(TrSolution.this, true);
                ret = getOnlineSemantic(TrSolution.this).uploadSemanticGrammar(text,
                        buildRequestKey(TrSolution.this, getRequestIndex(), sessionId, 0));
            }
            // Cloud uploads report only start failures here, since success arrives later as an
            // upload callback. Local uploads report success through the voice path and failure
            // through the error path.
            if (dictType != TrSession.ISS_TR_MSG_UpLoadDictToLocalStatus) {
                if (ret != 0) {
                    forwardSemanticMsg(TrSolution.this, requestId, TrSession.ISS_TR_MSG_UpLoadDictToCloudStatus, ret, null, "");
                }
            } else if (ret == 0) {
                forwardVoiceMsg(TrSolution.this, requestId, TrSession.ISS_TR_MSG_UpLoadDictToLocalStatus, ret, null, "");
            } else {
                forwardSemanticMsg(TrSolution.this, requestId, TrSession.ISS_TR_MSG_UpLoadDictToLocalStatus, ret, null, "");
            }
        }
    }

    /**
     * Returns the "text" field, or "" when it is missing or the JSON is invalid.
     */
    public final String extractText(String data) {
        String text = "";
        try {
            text = new JSONObject(data).optString("text");
        } catch (Exception e) {
        }
        return text;
    }

    /**
     * contacts_list and music_list are read as strings and parsed as arrays, so both array values
     * and strings holding arrays work. A missing contacts_list makes the first parse throw, so
     * null is returned and music_list is not read.
     */
    public final UserInfo parseUserInfo(String data) {
        UserInfo userInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = new JSONArray(jsonObject.optString("contacts_list"));
            if (jsonArray.length() > 0) {
                userInfo = new UserInfo();
                userInfo.setUserInfo("contact", jsonArray);
            }

            JSONArray jmusicArray = new JSONArray(jsonObject.optString("music_list"));
            if (jmusicArray.length() > 0) {
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setUserInfo("music", jmusicArray);
            }
        } catch (Exception e) {
        }
        return userInfo;
    }

    /**
     * Delivers a failed semantic result together with the caller object stored for its index, and
     * removes the entry.
     */
    public final void dispatchErrorResult(BothResultChecker.SemanticResult result) {

        SessionContext sessionContext;
        synchronized (mPendingMap) {
            final String requestId = getPendingKey(result.message);
            sessionContext = mPendingMap.get(requestId);
            mPendingMap.remove(requestId);
        }
        notifyErrorMsg(result.message, TrSession.ISS_TR_MSG_Error, result.status,
                result.code, result.service,
                extractExtraData(result.service), sessionContext != null ? sessionContext.data : null);
    }

    /**
     * Removes the pending context for the result's index and delivers the result. Canceled
     * commands are sent as Cancel and all others as Result, with errorCode 0.
     */
    public final void notifyCachedSemantic(BothResultChecker.SemanticResult result) {
        SessionContext sessionContext;
        synchronized (mPendingMap) {
            final String requestId = getPendingKey(result.message);
            sessionContext = mPendingMap.get(requestId);
            mPendingMap.remove(requestId);
        }
        final int code = result.code;
        long msgCode;
        if (code != SemanticConst.AISDK_CMD_COMPLEX_SEMANTIC_CANCELED
                && code != SemanticConst.AISDK_CMD_SEMANTIC_CANCELED
                && code != SemanticConst.AISDK_CMD_RESOUCES_CANCELED
                && code != SemanticConst.AISDK_CMD_EX_SEMANTIC_CANCELED) {
            msgCode = TrSession.ISS_TR_MSG_Result;
        } else {
            msgCode = TrSession.ISS_TR_MSG_Cancel;
        }
        notifyListenerMsgSemantic(result.message, msgCode, 0L, code, result.service,
                extractExtraData(result.service), sessionContext != null ? sessionContext.data : null);
    }

    /**
     * Failure arbitration for semantics. In mix mode a first failure waits for the other engine
     * (2000 ms online, 10000 ms offline). A stored success then wins, and two failures report the
     * current one.
     */
    public final void dispatchSemanticResult(BothResultChecker.SemanticResult result) {
        if (result.type == 2) {
            // Drops failures for an index whose result was already delivered or timed out.
            if (BothResultChecker.getInstance().consumePending("SEMANTIC", result.resultId)) {
                return;
            }
            BothResultChecker.SemanticResult res = BothResultChecker.getInstance().findResult(result.resultId, true);

            // No stored result yet: this failure is stored, and the timeout decides if the other
            // engine stays silent.
            if (res == null) {
                BothResultChecker.getInstance().putResult(result);
                long timeout = mNetOnline ? PASS_TIMEOUT : PASS_TIMEOUT_OFFLINE;
                final Message msg = mWorkHandler.obtainMessage(MSG_SEMANTIC_TIMEOUT, result);
                mWorkHandler.sendMessageDelayed(msg, timeout);
                return;
            }
            mWorkHandler.removeMessages(MSG_SEMANTIC_TIMEOUT);
            BothResultChecker.getInstance().removeResult(res.resultId);

            // The other engine succeeded earlier, so its result is delivered instead of this
            // failure.
            if (res.ready) {
                notifyCachedSemantic(res);
                return;
            }
        }
        dispatchErrorResult(result);
    }

    /**
     * Setting both statuses to 3 first makes appendAudioData drop any further audio. If the online
     * stop fails, its code is returned and the offline engine is not ended.
     */
    public final int endAudio() {
        LogUtils.i(TAG, "endAudioData");
        mIsOnlineStatus = 3;
        mIsOfflineStatus = 3;
        final int ret = mVoiceOnline.stop();
        if (ret != 0) {
            return ret;
        }
        return mOfflineManager.end(sKey);
    }

    /**
     * Returns field 0, the request index that keys mPendingMap. A message without a separator is
     * returned whole.
     */
    public final String getPendingKey(String message) {
        String[] results = message.split(SEPARATOR);
        if (results == null || results.length <= 0) {
            return "";
        }
        return results[0];
    }

    /**
     * The same arbitration for semantic results, using checkFirstResult and
     * selectBetterResult. The wait is PASS_TIMEOUT (2000 ms) online and PASS_TIMEOUT_OFFLINE
     * (10000 ms) offline. When neither result is chosen, the later one is delivered.
     */
    public final synchronized void handleMixedSemanticResult(BothResultChecker.SemanticResult result) {
        LogUtils.i("BOTH_ANAL", "语义返回结果:" + result.text + ", rMsgId:" + result.resultId);
        if (result.type == 2) {
            // Drops a result for an index already decided, for example by a timeout or an earlier
            // accepted result.
            if (BothResultChecker.getInstance().consumePending("SEMANTIC", result.resultId)) {
                return;
            }
            LogUtils.i("BOTH_ANAL", "（语义）混合返回结果, 在线or离线, " + result.online);
            BothResultChecker.SemanticResult first = BothResultChecker.getInstance().findResult(result.resultId, false);
            BothResultChecker.SemanticResult best;
            if (first == null) {
                LogUtils.i("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果， " + result.text);
                // A non-null answer means the first result can be used without waiting. A null
                // answer stores the result and starts the semantic timeout.
                best = BothResultChecker.getInstance().checkFirstResult(result);
                if (best == null) {
                    LogUtils.i("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果， 需要等待第二个结果");
                    BothResultChecker.getInstance().putResult(result);
                    long timeout = result.online ? PASS_TIMEOUT : PASS_TIMEOUT_OFFLINE;
                    final Message msg = mWorkHandler.obtainMessage(MSG_SEMANTIC_TIMEOUT, result);
                    mWorkHandler.sendMessageDelayed(msg, timeout);
                    return;
                }
                // When the semantic result arrives first, SpeechEnd and the recognized text taken
                // from the result's "text" field are sent here, each at most once.
                if (!mFirstResult) {
                    mFirstResult = true;
                    sendMessageAsync(best.message, TrSession.ISS_TR_MSG_SpeechEnd, 0L, null, extractExtraData(best.service));
                }
                if (!isPass) {
                    isPass = true;
                    handleVoiceCallback(extractText(best.service), best.message, extractExtraData(best.service));
                }
                // Stops the other engine, cancels queued timeouts and marks the index pending, so
                // the second engine's late result is dropped.
                stopEngine(best.online);
                LogUtils.i("BOTH_ANAL", "（语义）混合返回结果, 第一次返回结果， 匹配规则完成，直接返回第一个结果， 在线or离线， " + best.online);
                mWorkHandler.removeMessages(MSG_SEMANTIC_TIMEOUT);
                BothResultChecker.getInstance().addPending("SEMANTIC", best.resultId);
                notifyCachedSemantic(best);
                return;
            }
            LogUtils.i("BOTH_ANAL", "（语义）混合返回结果, 第二次返回结果");
            mWorkHandler.removeMessages(MSG_SEMANTIC_TIMEOUT);
            // A second arrival cancels the timeout and lets the checker pick between the stored
            // and the new result.
            best = BothResultChecker.getInstance().selectBetterResult(first, result);
            if (best != null) {
                isPass = true;
                BothResultChecker.getInstance().removeResult(best.resultId);
                notifyCachedSemantic(best);
                return;
            }
            LogUtils.i("BOTH_ANAL", "（语义）混合返回结果, 第二次返回结果, 未选择到语义结果");
        } else {
            LogUtils.i("BOTH_ANAL", "非混合模式返回结果, 直接返回语义");
            mWorkHandler.removeMessages(MSG_SEMANTIC_TIMEOUT);
        }
        notifyCachedSemantic(result);
    }

    /**
     * Voice result arbitration. In mix mode the first result is accepted at once if filterResult
     * approves it, or stored for up to 3000 ms online or 10000 ms offline. A second arrival picks
     * the better of the two. Other modes deliver directly.
     */
    public final synchronized void handleMixedResult(BothResultChecker.SemanticResult result) {
        if (result == null) {
            return;
        }

        if (result.type == 2) {
            // Drops a result whose index was already decided.
            if (BothResultChecker.getInstance().consumePending("VOICE", parseRequestIndex(result.message))) {
                return;
            }
            LogUtils.i("BOTH_ANAL", "混合返回结果， " + result.text);
            BothResultChecker.SemanticResult res = BothResultChecker.getInstance().findResult(result.resultId, true);

            if (res == null) {
                LogUtils.i("BOTH_ANAL", "混合返回结果， 第一次返回的结果, 可信度， " + result.confidence);
                BothResultChecker.SemanticResult fResult = BothResultChecker.getInstance().filterResult(result);
                if (fResult == null) {
                    LogUtils.i("BOTH_ANAL", "混合返回结果， 第一次返回的结果，可信度低， 发送等待请求, " + result.online);
                    BothResultChecker.getInstance().putResult(result);
                    long timeout = result.online ? 3000L : 10000L;
                    final Message msg = mWorkHandler.obtainMessage(MSG_VOICE_TIMEOUT, result);
                    mWorkHandler.sendMessageDelayed(msg, timeout);
                    return;
                }
                // The first result is good enough: the other engine is stopped, the index is
                // marked decided, and the text goes to onVoiceResult.
                stopEngine(fResult.online);

                LogUtils.i("BOTH_ANAL", "混合返回结果， 第一次返回的结果，可信度高， " + fResult.online);
                BothResultChecker.getInstance().addPending("VOICE", fResult.resultId);
                mWorkHandler.removeMessages(MSG_VOICE_TIMEOUT);
                BothResultChecker.getInstance().removeResult(fResult.resultId);
                onVoiceResult(fResult.text, fResult.message, fResult.confidence, extractExtraData(fResult.service));
            } else {
                LogUtils.i("BOTH_ANAL", "混合返回结果， 第二次返回的结果");
                mWorkHandler.removeMessages(MSG_VOICE_TIMEOUT);

                // Compares the stored first result with this one, and a null answer means neither
                // is acceptable.
                BothResultChecker.SemanticResult best = BothResultChecker.getInstance().pickBetterResult(res, result);
                if (best == null) {
                    LogUtils.i("BOTH_ANAL", "混合返回结果， 两次结果都不近人意");
                    // Neither result is acceptable, so SpeechTimeout with code 7 goes to the
                    // listener of the current mRequestId.
                    notifyListenerMsg(mRequestId, TrSession.ISS_TR_MSG_SpeechTimeout, 7L, "你说的话，我没听清楚!", extractExtraData(result.service));
                    return;
                }
                LogUtils.i("BOTH_ANAL", "混合返回结果， 选择最优结果， " + best.text + "_online, " + best.online);
                BothResultChecker.getInstance().removeResult(best.resultId);
                onVoiceResult(best.text, best.message, best.confidence, extractExtraData(best.service));
            }
        } else {
            LogUtils.i("BOTH_ANAL", "非混合返回结果， 选择最优结果");
            mWorkHandler.removeMessages(MSG_VOICE_TIMEOUT);
            onVoiceResult(result.text, result.message, result.confidence, extractExtraData(result.service));
        }
    }
}
