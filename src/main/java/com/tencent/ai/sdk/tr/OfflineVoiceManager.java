/*
 * Runs one offline speech-recognition session at a time through a native interface, moving start,
 * audio, end and cancel requests onto a dedicated "offline_decode" handler thread. Public calls
 * check mInited and, for audio, end and cancel, that msgId equals mMsgId, then post a VoiceRequest
 * message; handleMessage makes the native calls. Native results reach handleMessage as
 * AISDK_CALLBACK_MSGID messages once init has registered this manager with SpeechManager. They are
 * parsed into MetaData and routed to the TrResultListener in mCallback whose key is the ModeInfo's
 * replyMsgId. init must succeed before start, and mMsgId changes only when the decode thread runs
 * startVoice.
 */
package com.tencent.ai.sdk.tr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.ai.sdk.content.MetaData;
import com.tencent.ai.sdk.content.ModeInfo;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.jni.UserInfo;
import com.tencent.ai.sdk.jni.VoiceOfflineInterface;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.ISSErrors;

import java.io.File;

import org.json.JSONObject;

public class OfflineVoiceManager implements Handler.Callback {

    /**
     * Codes for messages on mDecodeHandler; OFFLINE_DECODE_INNER_START is posted only by
     * setTvwKeyWords.
     */
    public static final int OFFLINE_DECODE_START = 0;
    public static final int OFFLINE_DECODE_END = 1;
    public static final int OFFLINE_DECODE_STREAM = 2;
    public static final int OFFLINE_DECODE_CANCEL = 3;
    public static final int OFFLINE_DECODE_INNER_START = 4;
    public static final String TAG = "OfflineVoiceManager";
    public static final String TESTING = "OfflineVoiceManager";
    public static int sVersionSerial = 0;
    /**
     * Bound to the looper of the "offline_decode" thread, so the native start, stop, appendAudio
     * and cancel calls in handleMessage run in posting order on that one thread.
     */
    public final Handler mDecodeHandler;
    /**
     * Listeners keyed by msgId, guarded by synchronizing on the array itself. Start outcomes look
     * up the request's msgId; status, stream and final results look up ModeInfo.replyMsgId.
     */
    public final SparseArray<TrResultListener> mCallback;
    public final SparseArray<VoiceRequest> mSendDatas;
    /**
     * Overwritten by appendAudioData on every chunk while first is true, so it ends up as the time
     * of the last chunk sent before the first intermediate result; onReceiveData logs latency from
     * it.
     */
    public long mST;
    /**
     * Set only from init, to whether the native init returned 0; volatile for the unlocked first
     * check in init and the guards in the public calls.
     */
    public volatile boolean mInited;
    public com.tencent.ai.sdk.jni.VoiceOfflineInterface mOfflineVoiceInterface;
    /**
     * Serializes createDict, setTvwKeyWords and updateDict, which call the native interface from
     * caller threads, not from the decode thread.
     */
    public Object lock = new Object();
    /**
     * mMsgId and start are written on the decode thread and read by callers of appendAudioData,
     * cancel, end and setTvwKeyWords, so both are volatile.
     */
    public volatile int mMsgId = -1;
    /**
     * Set true by startVoice and cleared by the first intermediate result of the session.
     */
    public boolean first = true;
    public volatile boolean start = false;
    /**
     * Set by startVoice and reused by the inner restart posted by setTvwKeyWords.
     */
    public ModeInfo mExtraData;


    /**
     * Each construction starts its own HandlerThread; through the holder only one instance, and so
     * one decode thread, is created.
     */
    public OfflineVoiceManager() {
        HandlerThread thread = new HandlerThread("offline_decode");
        thread.start();
        mDecodeHandler = new Handler(thread.getLooper(), this);
        mOfflineVoiceInterface = new com.tencent.ai.sdk.jni.VoiceOfflineInterface();

        mCallback = new SparseArray<>();
        mSendDatas = new SparseArray<>();

    }

    /**
     * JVM class initialization builds the instance once, on the first call to getInstance.
     */
    public static class InstanceHolder {
        public static final OfflineVoiceManager instance = new OfflineVoiceManager();

        public static OfflineVoiceManager getInstance() {
            return instance;
        }
    }

    public static OfflineVoiceManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * The key is JSON for a ModeInfo. An empty or unparsable key drops the message. 5007 clears
     * start before reporting, so audio still queued is then ignored. 5003 passes through stopVoice
     * before onFinalResult.
     */
    private void onJniCallback(int msgType, String rMsgId, String rMsg, byte[] rObj) {
        ModeInfo modeInfo = TextUtils.isEmpty(rMsgId) ? null : ModeInfo.fromJson(rMsgId);
        if (modeInfo == null) {
            return;
        }
        switch (msgType) {
            // These status messages are forwarded without touching start, unlike the timeout case
            // below.
            case VoiceConst.AISDK_CMD_OFFLINE_RECO_START:
            case VoiceConst.AISDK_CMD_OFFLINE_RECO_SPEECH_START:
            case VoiceConst.AISDK_CMD_OFFLINE_RECO_SPEECH_END:
            case VoiceConst.AISDK_CMD_OFFLINE_RECO_DATA_VOLUME:
                onTsrReturnStatus(msgType, rMsgId, rMsg, modeInfo);
                break;
            case VoiceConst.AISDK_CMD_OFFLINE_RECO_TIMEOUT:
                start = false;
                onTsrReturnStatus(msgType, rMsgId, rMsg, modeInfo);
                break;
            case VoiceConst.AISDK_CMD_OFFLINE_RECO_INTERMEDIATE_RESULT:
                MetaData metaData = onReceiveData(rMsg);
                onTsrReturnStream(rMsgId, metaData, modeInfo);
                break;
            case VoiceConst.AISDK_CMD_OFFLINE_RECO_RESULT:
                MetaData finalData = stopVoice(rMsg);
                onTsrReturnResult(rMsgId, finalData, modeInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Parses {"rc":0,"result":{"data":...,"silTime":...,"dConfidence":...}}; for example data
     * "hi", silTime 300 and dConfidence 0.8 give label "hi", timeMillis 300 and score 0.8. A
     * non-zero rc, empty text or bad JSON returns an empty MetaData. A missing "result" object
     * throws inside the try and is only logged.
     */
    private MetaData onReceiveData(String result) {
        if (first) {
            LogUtils.d(TESTING, "第一次发包时间：" + (System.currentTimeMillis() - mST));
            first = false;
        }
        if (!TextUtils.isEmpty(result)) {
            LogUtils.d(TESTING, "第一次收到文字时间：" + (System.currentTimeMillis() - mST));
        }
        MetaData metaData = new MetaData();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                int errorCode = jsonObj.optInt("rc");
                if (errorCode == 0) {
                    JSONObject resultJson = jsonObj.optJSONObject("result");
                    metaData.label = resultJson.optString("data");
                    metaData.timeMillis = resultJson.optInt("silTime");
                    metaData.score = resultJson.optDouble("dConfidence");
                    LogUtils.d("BOTH_ANAL", "语音流式结果:" + metaData.label);
                    LogUtils.d(TESTING, "Test result = " + result);
                    LogUtils.d(TESTING, "Test preResult = " + metaData.label + "--silTime = " + metaData.timeMillis + "__dConfidence = " + metaData.score);
                }
            } catch (Exception e) {
                LogUtils.d(TESTING, "preResult = " + e);
            }
        }
        return metaData;
    }

    /**
     * The listener is read under the lock but called outside it, so it runs without holding
     * mCallback; no listener means the error is dropped.
     */
    private void onStartError(int msgId, int errorCode, ModeInfo info) {
        TrResultListener apiHandle;
        synchronized (mCallback) {
            apiHandle = mCallback.get(msgId);
        }
        if (apiHandle != null) {
            apiHandle.onStartError(errorCode, info);
        }
    }

    /**
     * Keyed by the request msgId, like onStartError; the listener receives the request's ModeInfo
     * through onResult.
     */
    private void onStartSuccess(int msgId, ModeInfo extraData) {
        TrResultListener apiHandle;
        synchronized (mCallback) {
            apiHandle = mCallback.get(msgId);
        }
        if (apiHandle != null) {
            apiHandle.onResult(extraData);
        }
    }

    /**
     * Routed by replyMsgId from the native key, not by mMsgId, so a result whose ModeInfo names
     * another session reaches that session's listener, if one is still registered.
     */
    private void onTsrReturnResult(String rMsgId, MetaData result, ModeInfo extraData) {

        LogUtils.d(TESTING, "Test onTsrReturnResult mCallback.size() = " + mCallback.size() + " rMsgId = " + extraData.replyMsgId + " key = " + rMsgId + " result = " + result.label);
        TrResultListener apiHandle = null;
        synchronized (mCallback) {
            apiHandle = mCallback.get(extraData.replyMsgId);
        }

        if (apiHandle != null) {
            apiHandle.onFinalResult(rMsgId, result, extraData);
        }
    }

    private void onTsrReturnStatus(int rMsgType, String rMsgId, String rMsg, ModeInfo extraData) {

        if (extraData == null) {
            return;
        }
        TrResultListener apiHandle = null;
        synchronized (mCallback) {
            apiHandle = mCallback.get(extraData.replyMsgId);
        }

        if (apiHandle != null) {
            apiHandle.onStatus(rMsgType, rMsgId, rMsg, extraData);
        }
    }

    /**
     * Same lookup as onTsrReturnResult; when no listener is registered, the partial result is
     * dropped after logging.
     */
    private void onTsrReturnStream(String rMsgId, MetaData result, ModeInfo extraData) {

        LogUtils.d(TESTING, "Test onTsrReturnStream mCallback.size() = " + mCallback.size() + " rMsgId = " + extraData.replyMsgId + " key = " + rMsgId + " result = " + result.label);

        TrResultListener apiHandle = null;
        synchronized (mCallback) {
            apiHandle = mCallback.get(extraData.replyMsgId);
        }

        if (apiHandle != null) {
            apiHandle.onStreamResult(rMsgId, result, extraData);
        }
    }

    /**
     * Runs on the decode thread. A running session is cancelled only when the msgId differs. The
     * same msgId restarts without a cancel. start follows the native return value, and the
     * listener gets onResult on 0 or onStartError with the error code.
     */
    private void startVoice(VoiceRequest request) {
        // Computed before mMsgId is overwritten; restarting the same msgId skips the cancel.
        boolean diff = mMsgId != request.msgId;
        mMsgId = request.msgId;
        mExtraData = request.extraData;
        // Re-arms the first-packet timing for the new session.
        first = true;
        LogUtils.d(TAG, "startVoice");
        if (start && diff) {
            LogUtils.d(TAG, "last reg not stop, stop first.");
            mOfflineVoiceInterface.cancel();
        }
        int ret = mOfflineVoiceInterface.start(
                request.key, request.withVad, request.extraData.toJson());
        LogUtils.d(TAG, "mOfflineVoiceInterface start：ret=" + ret + ",key=" + request.extraData.toJson());
        if (ret != 0) {
            start = false;
            onStartError(request.msgId, ret, request.extraData);
        } else {
            start = true;
            onStartSuccess(request.msgId, request.extraData);
        }
    }

    /**
     * If start is already false, for example after cancel or timeout, it returns an empty MetaData
     * without parsing, and onFinalResult still fires. With rc 0 the label comes from result.data.
     * Otherwise it reads a top-level "result" string, so {"rc":1,"result":"abc","dConfidence":0.2}
     * gives label "abc" and score 0.2.
     */
    private MetaData stopVoice(String result) {
        MetaData metaData = new MetaData();
        if (!start) {
            return metaData;
        }
        // Cleared before parsing, so audio chunks still queued after the final result are ignored.
        start = false;
        long unpackStart = System.currentTimeMillis();
        LogUtils.d("VOICE_ANA", "end===>" + result);
        if (TextUtils.isEmpty(result)) {
            return metaData;
        }
        try {
            JSONObject jsonObj = new JSONObject(result);
            int errorCode = jsonObj.optInt("rc");
            if (errorCode == 0) {
                JSONObject resultJson = jsonObj.optJSONObject("result");
                metaData.label = resultJson.optString("data");
                metaData.score = resultJson.optDouble("dConfidence");
            } else {
                metaData.label = jsonObj.optString("result");
                metaData.score = jsonObj.optDouble("dConfidence");
            }
            LogUtils.d("BOTH_ANAL", "离线语音结果:" + metaData.label);
            LogUtils.d(TAG, "result = " + metaData.label + "--dConfidence = " + metaData.score);
        } catch (Exception e) {
            LogUtils.d(TAG, "stopVoice = " + e);
        }
        LogUtils.d(TAG, "最后一次解包时间：" + (System.currentTimeMillis() - unpackStart));
        LogUtils.d(TAG, "mOfflineVoiceInterface end：result=" + metaData.label);
        return metaData;
    }


    /**
     * A listener already stored under the same msgId is replaced.
     */
    public void addVoiceOfflineCallback(int msgId, TrResultListener listener) {
        synchronized (mCallback) {
            mCallback.put(msgId, listener);
        }
    }

    /**
     * Returns 30111 until init succeeds and the decode thread has run startVoice for this msgId,
     * so a call right after start() can be refused. Only the first length bytes are copied, so the
     * caller may reuse its buffer after return. A length above data.length or below zero throws
     * here.
     */
    public int appendAudioData(int msgId, byte[] data, int length, boolean isEnd) {
        if (!mInited || mMsgId != msgId) {
            return 30111;
        }
        if (first) {
            mST = System.currentTimeMillis();
        }
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        VoiceRequest request = new VoiceRequest(msgId, copy, length, isEnd);
        mDecodeHandler.obtainMessage(OFFLINE_DECODE_STREAM, request).sendToTarget();
        return 0;
    }

    /**
     * The cancel is queued behind chunks already posted and runs on the decode thread; the 0
     * returned means only that it was queued.
     */
    public int cancel(int msgId) {
        if (!mInited || mMsgId != msgId) {
            return 30111;
        }
        mDecodeHandler.sendEmptyMessage(OFFLINE_DECODE_CANCEL);
        return 0;
    }

    /**
     * Returns 30111 when the native library failed to load; otherwise it returns the native
     * result.
     */
    public int createDict() {
        synchronized (lock) {
            if (!com.tencent.ai.sdk.jni.VoiceOfflineInterface.isLoadSuccess()) {
                return 30111;
            }
            return mOfflineVoiceInterface.createDict();
        }
    }

    /**
     * Refuses with ISS_ERROR_INVALID_CALL, not the 30111 the other calls use. The END message
     * triggers only the native stop; start stays true until a final result, timeout or cancel
     * clears it.
     */
    public int end(int msgId) {
        if (!mInited || mMsgId != msgId) {
            return ISSErrors.ISS_ERROR_INVALID_CALL;
        }
        LogUtils.d(TAG, "END");
        VoiceRequest request = new VoiceRequest(msgId);
        mDecodeHandler.obtainMessage(OFFLINE_DECODE_END, request).sendToTarget();
        return 0;
    }

    public int getCurMsgID() {
        return mMsgId;
    }

    /**
     * Returns true for every message, so the Handler's own handleMessage is never reached.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CommonInterface.AISDK_CALLBACK_MSGID: {
                TVSCallBack.MsgData msgData = (TVSCallBack.MsgData) msg.obj;
                if (msgData != null) {
                    LogUtils.d(TAG, "offline voice result, cmd:" + msgData.cmd + msgData.result + ", extra:" + msgData.extra + ", key:" + msgData.key);
                    onJniCallback(msgData.cmd, msgData.key, msgData.result, msgData.extra);
                }
                break;
            }
            case OFFLINE_DECODE_START:
                VoiceRequest request = (VoiceRequest) msg.obj;
                if (request != null) {
                    startVoice(request);
                }
                break;
            // Only null is checked; the request's fields are not used.
            case OFFLINE_DECODE_END:
                VoiceRequest endRequest = (VoiceRequest) msg.obj;
                if (endRequest != null) {
                    mOfflineVoiceInterface.stop();
                }
                break;

            case OFFLINE_DECODE_STREAM:

                VoiceRequest chunk = (VoiceRequest) msg.obj;
                // Chunks are dropped when no session is running, for example after a failed start,
                // a cancel, or 5003 or 5007.
                if (start && chunk != null) {
                    LogUtils.d(TAG, "OFFLINE_DECODE_STREAM");
                    mOfflineVoiceInterface.appendAudio(chunk.audioData, chunk.audioLength);
                }
                break;
            case OFFLINE_DECODE_CANCEL:
                // Cleared before the native cancel, so chunks posted afterwards are dropped by the
                // stream case.
                start = false;
                mOfflineVoiceInterface.cancel();
                break;
            // The position of default does not matter in a Java switch; what value 4 still reaches
            // its own case below.
            default:
                break;
            case OFFLINE_DECODE_INNER_START:
                // Restarts the native session with key "keywords" and VAD on, reusing the last
                // ModeInfo or, if none, a new ModeInfo(0, mMsgId, "-1"). It neither updates start
                // nor notifies any listener.
                mOfflineVoiceInterface.start("keywords", true, mExtraData == null ? new ModeInfo(0, mMsgId, "-1").toJson() : mExtraData.toJson());
                break;
        }
        return true;
    }

    /**
     * Double-checked locking on the class object, relying on mInited being volatile. A missing
     * library or resource directory returns before the listener is registered. A native init
     * failure still registers it and returns the native code. The native code, not this manager,
     * decides what configDir must contain.
     */
    public int init(int msgId, String offlineResDir, String configDir, TrResultListener listener) {
        int ret;
        if (!mInited) {
            synchronized (OfflineVoiceManager.class) {
                if (!mInited) {
                    if (!VoiceOfflineInterface.isLoadSuccess()) {
                        LogUtils.d(TESTING, "初始化离线语音核心库有问题：加库出错!");
                        return ISSErrors.ISS_ERROR_LOAD_LIB;
                    }
                    // This local timestamp shadows the start field for the rest of the block.
                    long start = System.currentTimeMillis();
                    File file = new File(offlineResDir);
                    if (!file.exists()) {
                        LogUtils.d(TESTING, "初始化离线语音核心库有问题:资源文件错误!");
                        return ISSErrors.ISS_ERROR_INVALID_PARA;
                    }
                    ret = mOfflineVoiceInterface.init(offlineResDir, configDir, SpeechManager.getInstance().getTVSCallback());
                    LogUtils.d(TESTING, "初始化离线语音：" + (System.currentTimeMillis() - start));
                    mInited = ret == 0;
                    if (ret == 0) {
                        // Registered under the hash of this class's name, so repeated successful
                        // inits would reuse one key; this is how AISDK_CALLBACK_MSGID messages
                        // reach handleMessage.
                        SpeechManager.getInstance().addCallback(OfflineVoiceManager.class.getName().hashCode(), this);
                    } else {
                        LogUtils.d(TESTING, "初始化离线语音核心库有问题,错误码:" + ret);
                    }
                } else {
                    ret = 0;
                }
            }
        } else {
            ret = 0;
        }
        addVoiceOfflineCallback(msgId, listener);
        return ret;
    }

    public boolean isLoadSuccess() {
        return com.tencent.ai.sdk.jni.VoiceOfflineInterface.isLoadSuccess();
    }

    /**
     * True only when the library loaded and init succeeded.
     */
    public boolean isLoadValid() {
        return VoiceOfflineInterface.isLoadSuccess() && mInited;
    }

    public void removeVoiceOfflineCallback(int msgId) {
        synchronized (mCallback) {
            mCallback.remove(msgId);
        }
    }

    /**
     * Once the library is loaded this returns 0 whatever the native call does.
     */
    public int setLogLevel(String logDir, int level, int target) {
        if (!com.tencent.ai.sdk.jni.VoiceOfflineInterface.isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        // Logs go under logDir + "/voice".
        mOfflineVoiceInterface.aisdkSetLogLevel(logDir + "/voice", level, target);
        return 0;
    }

    /**
     * Does nothing when the native library failed to load; the value goes unchanged to the native
     * VAD silence setting.
     */
    public void setSilentTime(int time) {
        if (!com.tencent.ai.sdk.jni.VoiceOfflineInterface.isLoadSuccess()) {
            return;
        }
        mOfflineVoiceInterface.setVadSilTime(time);
    }

    public void setSilentTimeout(int time) {
        if (!com.tencent.ai.sdk.jni.VoiceOfflineInterface.isLoadSuccess()) {
            return;
        }
        mOfflineVoiceInterface.setVadSilTimeout(time);
    }

    /**
     * Runs under lock on the caller's thread. If the keywords were accepted while a session runs,
     * an inner restart is placed at the front of the decode queue, ahead of pending audio chunks.
     * It does not check mInited.
     */
    public int setTvwKeyWords(UserInfo userInfo) {
        synchronized (lock) {
            int ret = mOfflineVoiceInterface.setKeywords(userInfo);
            LogUtils.d(TAG, "setTvwKeyWords end ret:" + ret);
            if (ret == 0 && start) {
                Message message = mDecodeHandler.obtainMessage(OFFLINE_DECODE_INNER_START);
                mDecodeHandler.sendMessageAtFrontOfQueue(message);
            }
            return ret;
        }
    }

    /**
     * Does not check msgId, and returns 0 before the native start runs; its outcome arrives later
     * as onResult or onStartError. Pending start, stream and end messages are removed so a
     * previous session's audio cannot feed this one, but queued cancels are kept.
     */
    public int start(int msgId, String key, boolean withVad, ModeInfo extraData) {
        if (!mInited) {
            return 30111;
        }
        LogUtils.d("VOICE_MANAGER", "START");
        VoiceRequest request = new VoiceRequest(msgId, key, withVad, extraData);
        mDecodeHandler.removeMessages(OFFLINE_DECODE_START);
        mDecodeHandler.removeMessages(OFFLINE_DECODE_STREAM);
        mDecodeHandler.removeMessages(OFFLINE_DECODE_END);
        Message msg = mDecodeHandler.obtainMessage(OFFLINE_DECODE_START, request);
        mDecodeHandler.sendMessage(msg);
        return 0;
    }

    /**
     * Returns -1 when the native library failed to load.
     */
    public int updateDict(UserInfo userInfo, String dict) {
        synchronized (lock) {
            return VoiceOfflineInterface.isLoadSuccess() ? mOfflineVoiceInterface.updateDict(dict, userInfo) : -1;
        }
    }

    /**
     * Each constructor fills the fields for one message kind: msgId only for END, key, VAD flag
     * and ModeInfo for START, and audio bytes for STREAM.
     */
    public static class VoiceRequest {
        public String key;
        public int msgId;
        public boolean withVad;
        public byte[] audioData;
        public int audioLength;
        public boolean isLast;
        public ModeInfo extraData;

        public VoiceRequest(int msgId) {
            this.msgId = msgId;
        }

        public VoiceRequest(int msgId, String key, boolean withVad, ModeInfo extraData) {
            this.msgId = msgId;
            this.key = key;
            this.withVad = withVad;
            this.extraData = extraData;
        }

        public VoiceRequest(int msgId, byte[] audioData, int audioLength, boolean isLast) {
            this.msgId = msgId;
            this.audioData = audioData;
            this.audioLength = audioLength;
            this.isLast = isLast;
        }
    }
}
