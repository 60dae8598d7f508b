/*
 * Wraps a custom wake-word engine as a process-wide singleton. init hands the engine a resource
 * path and registers this object as its result listener, startTvw begins recognition,
 * appendAudioData feeds audio, and stop or release end it. Final engine results arrive as JSON in
 * onFinalResult and are passed to the TvwCallback as wakeups, while onStatus turns keyword-setting
 * codes into callback messages. mState, mScene and mRetryCount are shared between the
 * caller-driven methods and the listener callbacks. The control and keyword methods return
 * ISS_ERROR_NOT_INIT until init has succeeded.
 */
package com.tencent.ai.sdk.tvw;

import android.text.TextUtils;

import com.tencent.ai.sdk.content.MetaData;
import com.tencent.ai.sdk.content.ModeInfo;
import com.tencent.ai.sdk.tr.TrResultListener;
import com.tencent.ai.sdk.tr.TrSolution;
import com.tencent.ai.sdk.utils.ISSErrors;
import com.tencent.ai.sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TvwSolution implements TrResultListener {

    /**
     * Engine-side id passed first to init, appendAudio, startAsync and stopAsync, while the
     * keyword methods pass only the caller's scene.
     */
    public static final int SCENE_ID = 523149226;

    /**
     * Static, so task ids keep rising across instances: after release drops the singleton, the
     * next instance continues from the last id.
     */
    public static int taskCounter = 0;

    /**
     * volatile lets the double-checked lock publish a fully built instance to other threads.
     */
    public static volatile TvwSolution sInstance = null;
    public static TvwSolution getInstance() {
        if (sInstance == null) {
            synchronized (TvwSolution.class) {
                if (sInstance == null) {
                    sInstance = new TvwSolution();
                }
            }
        }
        return sInstance;
    }

    /**
     * Synchronized so concurrent starts get distinct ids; the first id is 1 because the counter is
     * pre-incremented.
     */
    public synchronized static int nextTaskId() { return ++taskCounter; }

    public TvwCallback mCallback;
    public CustomWakeupManager mEngine;

    /**
     * This is the scene last passed to startTvw. onStartError restarts with it.
     */
    public int mScene = 1;
    public int mTaskId;

    /**
     * 0 after startTvw, 1 once audio has been fed, and 2 after stop or release; at 2
     * appendAudioData stops forwarding audio.
     */
    public int mState = 0;
    /**
     * Start attempts used by onStartError; only onResult puts it back to zero.
     */
    public int mRetryCount = 0;

    public boolean mInited = false;
    public String mResourcePath;

    public TvwSolution() {
        mEngine = CustomWakeupManager.getInstance();
    }

    public int init(String resPath, String vadPath, TvwCallback callback) {
        LogUtils.i("TvwSolution", "initTvw");

        mCallback = callback;
        if(resPath!=null) {
            // Strips one trailing slash: "/res/tvw/" becomes "/res/tvw", "/a//" keeps one slash,
            // and "/" becomes empty and is then rejected below before the engine is touched.
            resPath = resPath.replaceFirst("/$","");
        }
        if (TextUtils.isEmpty(resPath)) {
            return ISSErrors.ISS_ERROR_FILE_NOT_FOUND;
        }

        mResourcePath = resPath;
        int ret = mEngine.init(SCENE_ID, resPath, vadPath, this);
        // A voice-timeout code from the engine still counts as initialized; the raw code is
        // returned either way, so the caller sees which of the two occurred.
        if(ret == ISSErrors.AISDK_RESULT_OK || ret == ISSErrors.ISS_ERROR_VOICE_TIMEOUT) {
            mInited = true;
        }
        return ret;
    }

    public int appendAudioData(byte[] data, byte[] params, int len) {
        if (!mInited) {
            LogUtils.i("TvwSolution", "appendAudioData !isInit");
            return ISSErrors.ISS_ERROR_NOT_INIT;
        }
        int ret = ISSErrors.AISDK_RESULT_OK;
        // Once stopped or released (state 2), audio is dropped and OK is returned, so callers can
        // keep feeding without errors; otherwise the state moves to 1.
        if(mState!=2) {
            mState = 1;
            ret = mEngine.appendAudio(SCENE_ID, data, len, false);
        }
        return ret;
    }

    public final void reportResult(int sceneId, int keyWordId, String data) {
        if (mCallback != null) {
            mCallback.onWakeup(sceneId, keyWordId, 500, data);
        }
    }

    @Override
    public void onResult(ModeInfo modeInfo) {
        // Any intermediate result refills the restart budget used by onStartError.
        mRetryCount = 0;
    }

    @Override
    public void onFinalResult(String requestId, MetaData meta, ModeInfo info) {
        // Expects the label as JSON like {"scenceId":1,"KeyWordInfo":{"KeyWordId":3,...}}, which
        // becomes reportResult(1, 3, the KeyWordInfo object as text). A missing key or a non-JSON
        // label throws JSONException, which is printed, and no wakeup is reported.
        if (meta != null && !TextUtils.isEmpty(meta.label)) {
            LogUtils.i("TvwSolution", "onTsrReturnResult, result = " + meta.label
                    + " extraMsg = " + info.extraMsg + " sTaskId = " + mTaskId);
            JSONObject json = null;
            try {
                json = new JSONObject(meta.label);
                int scenceId = json.getInt("scenceId");
                JSONObject keyWordInfo = json.getJSONObject("KeyWordInfo");
                int keyWordId = keyWordInfo.getInt("KeyWordId");
                reportResult(scenceId, keyWordId, keyWordInfo.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStreamResult(String requestId, MetaData result, ModeInfo modeInfo) {
        // Streamed results are only logged; this class reports wakeups from onFinalResult only.
        if (result != null) {
            LogUtils.i("TvwSolution", "onTsrReturnStream, result.result = " + result.label
                            + "__siltim = " + result.timeMillis
                            + " extraMsg = " + modeInfo.extraMsg
                            + " sTaskId = " + mTaskId);
        }
    }

    @Override
    public void onStatus(int id, String ssid, String errorMessage, ModeInfo modeInfo) {
        // Only the last two codes reach the callback, as keyword-set success and failure; the
        // first two are only logged and every other id is ignored.
        switch (id) {
            case ISSErrors.ISS_ERROR_CUSTOM_WAKEUP_NOT_STARTED:
                LogUtils.i("TvwSolution", "初始化自定义唤醒成功!!");
                break;
            case ISSErrors.ISS_ERROR_CUSTOM_WAKEUP_NOT_INITIALIZED:
                LogUtils.e("TvwSolution", "初始化自定义唤醒失败!!");
                break;
            case ISSErrors.ISS_ERROR_CUSTOM_WAKEUP_INIT_PATH_NOT_FOUND:
                if (mCallback != null) {
                    mCallback.onSetKeywordCallback(TvwSession.ISS_TVW_MSG_SetKeywordsSuccess, "设置自定义唤醒词成功");
                }
                break;
            case ISSErrors.ISS_ERROR_CUSTOM_WAKEUP_DISABLED:
                if (mCallback != null) {
                    mCallback.onSetKeywordCallback(TvwSession.ISS_TVW_MSG_SetKeywordsFailed, "设置自定义唤醒词失败");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStartError(int id, ModeInfo modeInfo) {
        // Every id restarts recognition on mScene, at most 3 times until a start succeeds. The
        // loop exits once startTvw returns 0.
        switch (id) {
            default:
                // The budget is shared across calls. If the second attempt succeeds the count
                // stays at 2, so a later start error gets just one more try. Once the count
                // reaches 3, no restart happens until onResult resets it.
                while(mRetryCount++ < 3)
                {
                    if(startTvw(mScene) == 0)
                    {
                        break;
                    }
                }
                break;
        }
    }

    public int setThreshold(int scene, int threshold, int timeout) {
        int ret = ISSErrors.AISDK_RESULT_OK;
        if (!mInited) {
            return ISSErrors.ISS_ERROR_NOT_INIT;
        }
        LogUtils.i("TvwSolution", "setThreshold");
        return ret;
    }

    public int setDefaultKeyWords(int scene) {
        int ret = ISSErrors.AISDK_RESULT_OK;
        if (!mInited) {
            return ISSErrors.ISS_ERROR_NOT_INIT;
        }
        LogUtils.i("TvwSolution", "setTvwDefaultKeyWords");
        // Keyword changes go straight to the engine with the caller's scene, not SCENE_ID, and the
        // engine's code is returned unchanged.
        ret = mEngine.setDefaultKeywords(scene);
        return ret;
    }

    public int setCoverKeyWords(int scene, String keyWords) {
        int ret = ISSErrors.AISDK_RESULT_OK;
        if (!mInited) {
            return ISSErrors.ISS_ERROR_NOT_INIT;
        }
        LogUtils.i("TvwSolution", "setTvwCoverKeyWords");
        ret = mEngine.setCoverKeywords(scene, keyWords);
        return ret;
    }

    public int setMvwKeyWords(int scene, String keyWords) {
        int ret = ISSErrors.AISDK_RESULT_OK;
        if (!mInited) {
            return ISSErrors.ISS_ERROR_NOT_INIT;
        }
        LogUtils.i("TvwSolution", "setMvwKeyWords");
        ret = mEngine.setKeywords(scene, keyWords);
        return ret;
    }

    public String getSceneContent(int scene) {
        if (!mInited) {
            // A String result has no room for an error code, so an uninitialized call yields an
            // empty string.
            return "";
        }
        LogUtils.i("TvwSolution", "getSceneContent");
        //TVW引擎接口
        return mEngine.getKeywords(scene);
    }

    public int setParam(String key, String value){
        int ret = ISSErrors.AISDK_RESULT_OK;
        if (!mInited) {
            return ISSErrors.ISS_ERROR_NOT_INIT;
        }
        LogUtils.i("TvwSolution", "setParam");
        return ret;
    }

    public int release() {
        if (!mInited) {
            return ISSErrors.ISS_ERROR_NOT_INIT;
        }
        LogUtils.i("TvwSolution", "release mvw");
        // Clearing the singleton means the next getInstance returns a new object whose mInited is
        // false, so it must be initialized again.
        if (sInstance != null) {
            synchronized (TrSolution.class) {
                if (sInstance != null) {
                    sInstance = null;
                }
            }
        }
        // Setting state 2 makes later appendAudioData calls on this object return OK without
        // touching the engine.
        mState = 2;
        int ret = mEngine.release();
        return ret;
    }

    public int startTvw(int scene) {
        int ret;
        if (!mInited) {
            return ISSErrors.ISS_ERROR_NOT_INIT;
        }
        LogUtils.i("TvwSolution", "startTvw");
        // Each start carries its own id, as text in the ModeInfo; mTaskId is what the listener
        // methods print in their log lines.
        mTaskId = nextTaskId();
        ret = mEngine.startAsync(SCENE_ID, scene, true, new ModeInfo(0, SCENE_ID, String.valueOf(mTaskId)));
        // mScene and mState are updated even if startAsync failed, so onStartError retries the
        // scene just requested and audio forwarding resumes.
        mScene = scene;
        mState = 0;
        return ret;
    }

    public int stop() {
        int ret = ISSErrors.AISDK_RESULT_OK;
        if (!mInited) {
            return ISSErrors.ISS_ERROR_NOT_INIT;
        }
        mState = 2;
        ret = mEngine.stopAsync(SCENE_ID);
        return ret;
    }
}
