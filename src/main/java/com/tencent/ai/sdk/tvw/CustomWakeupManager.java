/*
 * Drives a native custom wakeup engine from one decode thread and passes its results to a single
 * TrResultListener. init loads the engine once, creates the decode thread and its handler, and
 * registers this Handler.Callback with SpeechManager. startAsync, stopAsync and appendAudio wrap
 * each request in a WakeupMessage and queue it with what codes 0, 1 and 2. handleMessage then runs
 * startTvw, the native stop or the native append under lock. The started and initialized flags are
 * shared between caller threads and the decode thread, and they decide whether a queued message
 * still reaches the engine. Engine callbacks are parsed into MetaData and forwarded to the
 * listener as final results or status.
 */
package com.tencent.ai.sdk.tvw;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ai.sdk.content.MetaData;
import com.tencent.ai.sdk.content.ModeInfo;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.CustomWakeupInterface;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.tr.TrResultListener;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.ISSErrors;

import org.json.JSONObject;

/**
 * Singleton, see Holder. Start, stop and audio are posted to the "tvw_decode" handler thread and
 * run there in order. The public calls return 0 after posting, or 30111 before a successful init.
 * Keyword calls run on the caller's thread under lock, as do release and the decode thread's
 * native start, stop and append.
 */
public class CustomWakeupManager implements Handler.Callback {

    /**
     * Shared by caller threads and the decode thread. init synchronizes on the class object rather
     * than on this lock, so init and release do not exclude each other.
     */
    public Object lock = new Object();
    public volatile CustomWakeupInterface wakeupInterface;
    /**
     * Not volatile. Set true only by a successful startTvw on the decode thread. Cleared by
     * stopAsync, by release and by a failed start. parseResult and isStarted read it without the
     * lock.
     */
    public boolean started;
    /**
     * Becomes true only when the native init returns 0, and release clears it. Public calls test
     * it without the lock, and queued start and stop messages test it again under the lock.
     */
    public volatile boolean initialized;
    public HandlerThread decodeThread;
    public Handler decodeHandler;
    public int keywordId = -1;
    /**
     * Replaced on every init call except one that fails to load the library, whether the native
     * init succeeds or not.
     */
    public TrResultListener resultListener;

    /**
     * Each instance creates its native wrapper here. The decode thread is created only later, by
     * init.
     */
    public CustomWakeupManager() {
        started = false;
        wakeupInterface = new CustomWakeupInterface();
    }

    /**
     * Used only by Holder. The marker argument is ignored, so null is accepted.
     */
    public CustomWakeupManager(ConstructorMarker marker) {
        this();
    }

    public boolean isStarted() {
        return started;
    }

    public static CustomWakeupManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * 释放自定义唤醒
     *
     * @return 释放结果
     */
    public int release() {
        LogUtils.i("CustomWakeupManager", "release custom wakeup");
        // The flags are cleared before the native release, so queued audio is skipped by the
        // started check in handleMessage, and a queued start or stop by its initialized check. The
        // lock keeps the native release apart from a start, stop or append on the decode thread.
        // The decode thread and handler are kept and reused by a later init.
        synchronized (lock) {
            started = false;
            initialized = false;
            return wakeupInterface.release();
        }
    }

    /**
     * 设置唤醒词
     *
     * @param sceneId 场景
     * @param keywords 唤醒词
     * @return 设置结果
     */
    public int setKeywords(int sceneId, String keywords) {
        synchronized (lock) {
            int ret = wakeupInterface.setKeywords(sceneId, keywords);
            LogUtils.i("CustomWakeupManager", "setTvwKeyWords end ret:" + ret);
            return ret;
        }

    }

    /**
     * 覆盖设置唤醒词
     *
     * @param sceneId 场景
     * @param keywords 唤醒词
     * @return 设置结果
     */
    public int setCoverKeywords(int sceneId, String keywords) {
        synchronized (lock) {
            int ret = wakeupInterface.setCoverKeywords(sceneId, keywords);
            LogUtils.i("CustomWakeupManager", "setTvwKeyWords end ret:" + ret);
            return ret;
        }

    }

    /**
     * 设置默认唤醒词
     *
     * @param sceneId 场景
     * @return 设置结果
     */
    public int setDefaultKeywords(int sceneId) {
        synchronized (lock) {
            return wakeupInterface.setDefaultKeywords(sceneId);
        }
    }

    /**
     * 获取唤醒词
     *
     * @param sceneId 场景
     * @return 唤醒词
     */
    public String getKeywords(int sceneId) {
        synchronized (lock) {
            return wakeupInterface.getKeywords(sceneId);
        }
    }

    /**
     * Double-checked on initialized. tvwSessionId is not read. After a success, later calls only
     * swap the listener and return 0. A failed native init leaves initialized false, so the next
     * call tries again.
     */
    public int init(int tvwSessionId, String modelPath, String vadModelPath, TrResultListener listener) {
        if (!initialized) {
            synchronized (CustomWakeupManager.class) {
                if(!initialized){
                    if (!wakeupInterface.isLoadSuccess()) {
                        return ISSErrors.ISS_ERROR_LOAD_LIB;
                    }
                    // Both are created once per instance. A later init, including one after
                    // release or after a failed native init, reuses them.
                    if (decodeThread == null && decodeHandler == null) {
                        decodeThread = new HandlerThread("tvw_decode");
                        decodeThread.start();
                        // getLooper waits until the started thread has prepared its looper.
                        if (decodeThread.getLooper() != null) {
                            decodeHandler = new Handler(decodeThread.getLooper(), this);
                        }
                    }

                    long time = System.currentTimeMillis();
                    int ret = wakeupInterface.init(modelPath, vadModelPath, SpeechManager.getInstance().getTVSCallback());
                    LogUtils.i("CustomWakeupManager", "\u521d\u59cb\u5316\u81ea\u5b9a\u4e49\u5524\u9192\uff1a" + (System.currentTimeMillis() - time) + "ms,ret=" + ret);
                    // Set only after the native init returns, so other threads see true only once
                    // the engine is ready.
                    initialized = (ret == 0);

                    if(ret == 0){
                        // Registered with the hash of this class's name as the key, and registered
                        // again on every successful init, including one after a release.
                        SpeechManager.getInstance().addCallback(CustomWakeupManager.class.getName().hashCode(), this);
                    }else {
                        LogUtils.i("CustomWakeupManager", "\u521d\u59cb\u5316\u81ea\u5b9a\u4e49\u5524\u9192\u6838\u5fc3\u5e93\u6709\u95ee\u9898\uff0c\u9700\u8981\u4e0a\u5c42\u68c0\u67e5\u76ee\u5f55\u662f\u5426\u653e\u7f6e\u9519\u8bef, ret:" + ret);
                    }
                    resultListener = listener;
                    return ret;
                }

            }

        }
        resultListener = listener;
        return 0;

    }

    /**
     * modeInfo must be non-null, because startTvw serializes it with toJson on the decode thread.
     * tvwSessionId becomes the msgId reported to onStartSuccess and onStartError.
     */
    public int startAsync(int tvwSessionId, int scene, boolean vadEndPoint, ModeInfo modeInfo) {
        if (!initialized) {
            return 30111;
        }
        LogUtils.i("CustomWakeupManager", "START");
        WakeupMessage wakeupMessage = new WakeupMessage(tvwSessionId, scene, vadEndPoint, modeInfo);
        // A new start discards pending start and audio messages, so stale audio is never fed to
        // the new session, and the start runs before any audio queued after it. A pending stop
        // stays and runs first: stopAsync has already cleared started, so startTvw would not stop
        // the previous session itself.
        decodeHandler.removeMessages(0);
        decodeHandler.removeMessages(2);
        decodeHandler.obtainMessage(0, wakeupMessage).sendToTarget();
        return 0;
    }

    /**
     * started is cleared at once on the caller's thread. Audio already queued is therefore dropped
     * by handleMessage, and a result arriving now parses to an empty MetaData.
     */
    public int stopAsync(int tvwSessionId) {
        if (!initialized) {
            return 30111;
        }
        LogUtils.i("CustomWakeupManager", "END");
        started = false;
        WakeupMessage wakeupMessage = new WakeupMessage(tvwSessionId);
        // Queued behind any pending start, so a start posted earlier still runs first and is then
        // stopped.
        decodeHandler.obtainMessage(1, wakeupMessage).sendToTarget();
        return 0;
    }

    /**
     * Copies the first length bytes, so the caller may reuse its buffer once this returns. length
     * must not exceed data.length, or arraycopy throws. needEndPoint is stored as useAec.
     */
    public int appendAudio(int tvwSessionId, byte[] data, int length, boolean needEndPoint) {
        if (!initialized) {
            return 30111;
        }
        byte[] audio = new byte[length];
        System.arraycopy(data, 0, audio, 0, length);
        WakeupMessage wakeupMessage = new WakeupMessage(tvwSessionId, audio, length, needEndPoint);
        decodeHandler.obtainMessage(2, wakeupMessage).sendToTarget();
        return 0;
    }

    /**
     * With rc 0, the label and confidence come from the nested result object; otherwise they come
     * from the top level, where result is read as a string. A missing rc reads as 0. Example:
     * {"rc":0,"result":{"data":"x","dConfidence":0.9}} gives label x and score 0.9. Malformed
     * JSON, or rc 0 without a result object, is only logged and leaves MetaData's defaults.
     */
    public final MetaData parseResult(String result) {
        MetaData metaData = new MetaData();
        LogUtils.i("VOICE_ANA", "stopTvw mStart = " + started + " json = " + result);
        if (started) {
            long time = System.currentTimeMillis();
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.optInt("rc") == 0) {
                        JSONObject item = jsonObject.optJSONObject("result");
                        metaData.label = item.optString("data");
                        metaData.score = item.optDouble("dConfidence");
                    } else {
                        metaData.label = jsonObject.optString("result");
                        metaData.score = jsonObject.optDouble("dConfidence");
                    }
                    LogUtils.i("CustomWakeupManager", "result = " + metaData.label + "--dConfidence = " + metaData.score);
                } catch (Exception e) {
                    LogUtils.i("CustomWakeupManager", "stopTvw = " + e);
                }
            }
            LogUtils.i("CustomWakeupManager", "\u6700\u540e\u4e00\u6b21\u89e3\u5305\u65f6\u95f4\uff1a" + (System.currentTimeMillis() - time));
            LogUtils.i("CustomWakeupManager", "mCustomWakeupInterface end\uff1aresult=" + metaData.label);
        }

        return metaData;
    }

    /**
     * The log dereferences modeInfo, so it must be non-null. onJniCallback always supplies one.
     */
    public final void onTsrReturnResult(String json, MetaData bean, ModeInfo modeInfo) {
        LogUtils.i("CustomWakeupManager", "Test onTsrReturnResult =  rMsgId = " + modeInfo.replyMsgId + " key = " + json + " result = " + bean.label);
        if (resultListener != null) {
            resultListener.onFinalResult(json, bean, modeInfo);
        }
    }

    /**
     * Called from startTvw on the decode thread while the lock is held, so a listener that blocks
     * here also blocks release and the keyword calls.
     */
    public final void onStartSuccess(int tvwSessionId, ModeInfo modeInfo) {
        LogUtils.i("CustomWakeupManager", "Test onStartSuccess  msgId = " + tvwSessionId + " extraData rMsgId = " + modeInfo.replyMsgId);
        if (resultListener != null) {
            resultListener.onResult(modeInfo);
        }

    }

    /**
     * Receives the engine's non-zero start result as errCode. By this point started has already
     * been reset to false.
     */
    public final void onStartError(int tvwSessionId, int errCode, ModeInfo modeInfo) {
        LogUtils.i("CustomWakeupManager", "Test onStartError =  msgId = " + tvwSessionId + " extraData rMsgId = " + modeInfo.replyMsgId);
        if (resultListener != null) {
            resultListener.onStartError(errCode, modeInfo);
        }

    }

    /**
     * 处理JNI层回调
     *
     * @param cmd    回调类型
     * @param key    key
     * @param result 结果
     * @param data   附加数据
     */
    public final void onJniCallback(int cmd, String key, final String result, byte[] data) {
        LogUtils.i("CustomWakeupManager", "onJniCallback cmd = " + cmd + " key = " + key + " result = " + result);
        MetaData bean;
        // Every callback gets a new ModeInfo built from the same fixed arguments, not the one
        // given to startAsync.
        final ModeInfo modeInfo = new ModeInfo(1, 1, "1");
        switch (cmd) {
            // 11003 is parsed as result JSON and sent to onFinalResult. 11000, 11001, 11004 and
            // 11005 are passed unparsed to onStatus. Any other command is ignored.
            case 11003:
                bean = this.parseResult(result);
                this.onTsrReturnResult(key, bean, modeInfo);
                break;
            case 11000:
            case 11001:
            case 11004:
            case 11005:
                this.notifyResult(cmd, key, result, modeInfo);
                break;
            default:
                break;
        }

    }

    /**
     * A null modeInfo drops the status silently.
     */
    public final void notifyResult(int cmd, String key, String result, ModeInfo modeInfo) {
        if (modeInfo == null) {
            return;
        }
        if (resultListener != null) {
            resultListener.onStatus(cmd, key, result, modeInfo);
        }
    }

    /**
     * Returning true tells the Handler that the message is handled, so its own handleMessage does
     * not also run.
     */
    @Override
    public boolean handleMessage(Message msg) {
        WakeupMessage wakeupMessage;
        switch (msg.what) {
            // 开始唤醒
            case 0:
                wakeupMessage = (WakeupMessage) msg.obj;
                synchronized (lock) {
                    if (initialized && wakeupMessage != null) {
                        startTvw(wakeupMessage);
                    }
                }
                break;
            // 送入音频
            case 2:
                wakeupMessage = (WakeupMessage) msg.obj;
                synchronized (lock) {
                    // Audio reaches the engine only while a session is started. Otherwise the
                    // message is discarded, not kept for later.
                    if (started && wakeupMessage != null) {
                        wakeupInterface.appendAudio(wakeupMessage.audioData, wakeupMessage.audioLength);
                    }
                }
                break;
            // JNI回调结果
            case CommonInterface.AISDK_CALLBACK_MSGID:
                TVSCallBack.MsgData msgData = (TVSCallBack.MsgData) msg.obj;
                if (null != msgData) {
                    LogUtils.i("CustomWakeupManager", "customwakeup result:" + msgData.result + ", extra:" + msgData.extra + ", cmd:" + msgData.cmd);
                    onJniCallback(msgData.cmd, msgData.key, msgData.result, msgData.extra);
                }
                break;
            // 停止唤醒
            case 1:
                wakeupMessage = (WakeupMessage) msg.obj;
                if(wakeupMessage == null){
                    break;
                }
                synchronized (lock) {
                    if (initialized) {
                        // Issued even when no start has succeeded. started is left as stopAsync
                        // set it.
                        wakeupInterface.stop();
                    }
                }
                break;
            // Unlike what 1, this calls the native stop without the lock and without the
            // initialized check.
            case 3:
                wakeupInterface.stop();
                break;
            default:
                break;

        }
        return true;
    }

    /**
     * Runs on the decode thread under the lock. A start while a session is still marked started
     * stops that session first. started then mirrors the native start result.
     */
    public final void startTvw(WakeupMessage wakeupMessage) {
        LogUtils.i("CustomWakeupManager", "startTvw");
        if (started) {
            LogUtils.i("CustomWakeupManager", "last reg not stop, stop first.");
            wakeupInterface.stop();
        }

        // scene and the ModeInfo JSON are passed straight to the native start, and a return of 0
        // means success.
        int ret = wakeupInterface.start(wakeupMessage.scene, wakeupMessage.extraData.toJson());

        LogUtils.i("CustomWakeupManager", "mCustomWakeupInterface mStart\uff1aret=" + ret);
        if (ret == 0) {
            started = true;
            LogUtils.i("CustomWakeupManager", "mCustomWakeupInterface start success");
            onStartSuccess(wakeupMessage.msgId, wakeupMessage.extraData);
        } else {
            started = false;
            LogUtils.i("CustomWakeupManager", "mCustomWakeupInterface start fail");
            onStartError(wakeupMessage.msgId, ret, wakeupMessage.extraData);

        }
    }

    /**
     * The JVM initializes this holder class only on first use, so the instance is created lazily
     * and exactly once.
     */
    public static class Holder {
        public static final CustomWakeupManager instance = new CustomWakeupManager(null);

        public static CustomWakeupManager getInstance() {
            return instance;
        }
    }

    /**
     * Carries all three request kinds. Each constructor fills only the fields its kind uses, and
     * the rest keep their defaults.
     */
    public static class WakeupMessage {
        public int msgId;
        public byte[] audioData;
        public int audioLength;
        public ModeInfo extraData;
        public boolean useAec;
        public int scene;
        public boolean keepAlive;

        public WakeupMessage(int msgId) {
            this.msgId = msgId;
        }

        public WakeupMessage(int msgId, int scene, boolean keepAlive, ModeInfo modeInfo) {
            this.msgId = msgId;
            this.scene = scene;
            this.keepAlive = keepAlive;
            this.extraData = modeInfo;
        }

        public WakeupMessage(int msgId, byte[] audioData, int audioLength, boolean useAec) {
            this.msgId = msgId;
            this.audioData = audioData;
            this.audioLength = audioLength;
            this.useAec = useAec;
        }
    }
}
