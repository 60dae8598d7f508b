package com.tencent.ai.sdk.tvw;

import android.content.Context;

import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.ISSErrors;

/**
 * Process-wide wakeup session kept in sInstance until a release returning 0 clears it. Every
 * engine call returns 20005 while mTvwSolution is null, which is the case until initService has
 * run, and again after a failed init or a release returning 0.
 */
public class TvwSession {

    public static final String TAG = "TvwSession";
    /**
     * 设置唤醒结果的回调
     */
    public ITvwListener mITvwListener;
    /**
     * 设置唤醒结果的回调
     */
    public ITvwListener mTrvListener;
    /**
     * 全局唤醒
     */
    public static final int ISS_TVW_SCENE_GLOBAL          = 1;
    /**
     * 确认唤醒
     */
    public static final int ISS_TVW_SCENE_CONFIRM         = 2;
    /**
     * 筛选唤醒
     */
    public static final int ISS_TVW_SCENE_SELECT          = 4;

    /**
     *来电接听唤醒
     */
    public static final int ISS_TVW_SCENE_ANSWER_CALL          = 8;
    /**
     * 设置唤醒词成功
     */
    public static final int ISS_TVW_MSG_SetKeywordsSuccess  = 20000;
    /**
     * 设置唤醒词失败
     */
    public static final int ISS_TVW_MSG_SetKeywordsFailed   = 20001;
    public final String  voiceOfflineModePath;
    public final String  vadPath;
    /**
     * 同步锁
     */
    public final Object lock = new Object();
    /**
     * tvw的单例
     */
    public static volatile TvwSession sInstance;
    /**
     * 获取context
     */
    public final Context mContext;
    /**
     * mvw的库
     */
    public TvwSolution mTvwSolution;
    /**
     * tvw回调
     */
    public TvwCallback tvwCallback = new TvwCallbackBridge(TvwSession.this);
    /**
     * tvw构造函数
     *
     * @param context              上下文
     * @param listener             回调
     * @param voiceOfflineModePath 语音唤醒的模型路径
     * @param vadPath              vad模型路径
     */
    public TvwSession(Context context,
                      ITvwListener listener,
                      String voiceOfflineModePath,
                      String vadPath) {
        mContext = context;
        mITvwListener = listener;
        this.voiceOfflineModePath = voiceOfflineModePath;
        this.vadPath = vadPath;
        // This constructor starts initialization at once. The three-argument one does not, so
        // there mTvwSolution stays null and engine calls return 20005 until init(listener) is
        // called.
        initService();
    }

    /**
     * @param context              上下文
     * @param voiceOfflineModePath 语音唤醒的模型路径
     * @param vadPath              vad模型路径
     */
    public TvwSession(Context context,
                      String voiceOfflineModePath,
                      String vadPath) {
        mContext = context;
        this.voiceOfflineModePath = voiceOfflineModePath;
        this.vadPath = vadPath;
    }


    /**
     * 判断init是否成功，根据是否有语音mvwListener进行回调
     *
     * @param initSucc 初始化是否成功
     * @param errorId 初始化失败错误码
     */
    private void castInitState(boolean initSucc,int errorId) {
        // Once mTrvListener is set it takes precedence, and mITvwListener hears the result only
        // when mTrvListener is null. With both null the result is dropped.
        if (null != mTrvListener) {
            mTrvListener.onTvwInited(initSucc,errorId);
        } else {
            if (null != mITvwListener){
                mITvwListener.onTvwInited(initSucc,errorId);
            }
        }
    }

    /**
     * 获取mvwRrvSession实例
     *
     * @param context              上下文
     * @param listener             回调
     * @param voiceOfflineModePath 模型路径
     * @param vadPath              vad路径
     * @return Session
     */
    public static TvwSession getInstance(Context context,
                                         ITvwListener listener,
                                         String voiceOfflineModePath,
                                         String vadPath) {
        // Double-checked creation on the volatile sInstance. If an instance already exists, the
        // context and paths passed here are ignored, only the listener is replaced, and
        // initialization is not rerun.
        if (null == sInstance) {
            synchronized (TvwSession.class) {
                if (null == sInstance) {
                    sInstance = new TvwSession(context, listener, voiceOfflineModePath, vadPath);
                } else {
                    sInstance.mITvwListener = listener;
                }
            }
        } else {
            sInstance.mITvwListener = listener;
        }
        return sInstance;
    }
    /**
     * 获取mvwRrvSession实例
     *
     * @param context              上下文
     * @param voiceOfflineModePath 模型路径
     * @param vadPath              vad路径
     * @return Session
     */
    public static TvwSession getInstance(Context context,
                                         String voiceOfflineModePath,
                                         String vadPath) {
        // Same double-checked creation, but an existing instance keeps its listener, and a new one
        // is not initialized until init is called.
        if (null == sInstance) {
            synchronized (TvwSession.class) {
                if (null == sInstance) {
                    sInstance = new TvwSession(context, voiceOfflineModePath, vadPath);
                }
            }
        }
        return sInstance;
    }

    /**
     * 开始唤醒
     */
    public synchronized int start(int scene) {
        if (null == mTvwSolution) {
            LogUtils.i(TAG,"start mIMVW is null");
            return 20005;
        }
        int ret = mTvwSolution.startTvw(scene);
        LogUtils.i(TAG,"start return "+ret);
        return ret;
    }

    /**
     * 停止唤醒
     */
    public int stop() {
        if (null == mTvwSolution) {
            return 20005;
        }
        int ret = mTvwSolution.stop();
        LogUtils.i(TAG,"stop return "+ret);
        return ret;
    }

    /**
     * 送入音频数据
     */
    public int appendAudioData(byte[] audioBuffer, int length) {
        synchronized (this) {
            if (null == mTvwSolution) {
                return 20005;
            }
            // A null buffer is not an error: it is logged outside the lock and reported as 0.
            if (null != audioBuffer) {
                return mTvwSolution.appendAudioData(audioBuffer, null, length);
            }
        }
        LogUtils.i(TAG,"appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
        return 0;
    }


    /**
     * 送入音频数据及aec音频
     */
    public int appendAudioDataByAec(byte[] audioBuffer, byte[] aecAudioBuffer, int length) {
        synchronized (this) {
            if (null == mTvwSolution) {
                return 20005;
            }
            if (null != audioBuffer) {
                return mTvwSolution.appendAudioData(audioBuffer, aecAudioBuffer, length);
            }
        }
        LogUtils.i(TAG,"appendAudioData return ISS_SUCCESS.(audioBuffer is null)");
        return 0;
    }

    /**
     * 释放资源
     *
     * @return 释放结果，0时同时清除单例
     */
    public synchronized int release() {
        // Only a result of 0 clears the singleton and this object's mTvwSolution, so the next
        // getInstance builds a fresh session and a later init runs the engine init again. Any
        // other result leaves both unchanged. The lock keeps appendAudioData out meanwhile.
        if (null == mTvwSolution) {
            return 20005;
        }
        int rel = mTvwSolution.release();
        if (rel == 0) {
            mTvwSolution = null;
            if (null != sInstance) {
                synchronized (TvwSession.class) {
                    if (null != sInstance) {
                        sInstance = null;
                    }
                }
            }
        }
        return rel;
    }

	/**
	 * 设置参数
	 * @param key 参数关键字
	 * @param value 参数对应的value值
	 * @return 设置结果
	 */
	public synchronized int setParam(String key,String value){
        if (null == mTvwSolution) {
            return 20005;
        }
    	int ret = mTvwSolution.setParam(key,value);
        LogUtils.i(TAG,"setParam return "+ret);
		return ret;
	}

    /**
     * 设置唤醒阈值
     */
    public int setThreshold(int scene,int word,int threshold) {
        if (null == mTvwSolution) {
            return 20005;
        }
        int ret = mTvwSolution.setThreshold(scene,word,threshold);
        LogUtils.i(TAG,"setThreshold return "+ret);
        return ret;
    }

    /**
     * 重新初始化
     */
    public void init(ITvwListener sdkSpeechListener) {
        mITvwListener = sdkSpeechListener;
        initService();
    }

    /**
     * The result is always reported from a new "TVW_INIT" thread, never from the caller's thread.
     * An existing solution, kept only after a successful init, reports success without running
     * init again. A context plus a listener fetch TvwSolution and run its init. Otherwise failure
     * 30106 is reported.
     */
    public void initService() {
        LogUtils.i(TAG,"initService");
        Thread initThread;
        if (null != mTvwSolution) {
            LogUtils.i(TAG,"Already inited.");
            initThread = new Thread(new InitTask(true, 0, false), "TVW_INIT");
        } else if (null != mContext && null != mITvwListener) {
            LogUtils.i(TAG,"Get TvwSolution instance.");
            mTvwSolution = TvwSolution.getInstance();
            initThread = new Thread(new InitTask(true, 0, true), "TVW_INIT");
        } else {
            LogUtils.i(TAG, "Context or mvwListener is null");
            initThread = new Thread(new InitTask(false, ISSErrors.ISS_ERROR_INVALID_PARA, false), "TVW_INIT");
        }
        initThread.start();
    }



    /**
     * 设置默认唤醒词
     * @param location 场景
     * @return 设置结果
     */
    public int setTvwDefaultKeyWords(int location) {
        if (null == mTvwSolution) {
            return 20005;
        }
        int ret = mTvwSolution.setDefaultKeyWords(location);
        LogUtils.i(TAG,"setMvwDefaultKeyWords return "+ret);
        return ret;
    }

    /**
     * Returns "" rather than null while the engine is absent.
     */
    public String getSceneContent(int scene){
        if (null == mTvwSolution) {
            return "";
        }
        return mTvwSolution.getSceneContent(scene);
    }

    /**
     * 一级唤醒词设置
     * @param location 场景
     * @param keyWords 唤醒词
     * @return 设置结果
     */
    public int setTvwKeyWords(int location, String keyWords) {
        LogUtils.i(TAG,"setMvwKeyWords");
        if (null == mTvwSolution) {
            return 20005;
        }
        return mTvwSolution.setMvwKeyWords(location, keyWords);
    }

    /**
     * 一级唤醒词新增词设置(覆盖)
     * @param location 场景
     * @param keyWords 唤醒词
     * @return 设置结果
     */
    public int setTvwCoverKeyWords(int location, String keyWords) {
        LogUtils.i(TAG,"setMvwKeyWords");
        if (null == mTvwSolution) {
            return 20005;
        }
        return mTvwSolution.setCoverKeyWords(location,keyWords);
    }

    /**
     * tvw的异步初始化操作
     */
    public class InitTask implements Runnable {
        public boolean success;
        public int errorId;
        public boolean initEnable;

        public InitTask(boolean initSucc,int initErrorId,boolean enableInit) {
            success = initSucc;
            errorId = initErrorId;
            initEnable = enableInit;
        }

        @Override
        public void run() {
            // Holding lock makes concurrent init tasks run one at a time, so each onTvwInited
            // follows its own engine init.
            synchronized (lock) {
                if (initEnable) {
                    int mvwState = mTvwSolution.init(voiceOfflineModePath, vadPath, tvwCallback);
                    success = mvwState == 0;
                    errorId = mvwState;
                    if (!success) {
                        // Dropped, so a later init runs the engine init again.
                        synchronized (TvwSession.this) {
                            mTvwSolution = null;
                        }
                    }
                }
                castInitState(success, errorId);
            }
        }
    }
    /**
     * 设置上报给业务的LISTENER
     *
     * @param tvwListener 回调接口
     */
    public void setTrvListener(ITvwListener tvwListener) {
        mTrvListener = tvwListener;
    }


}
