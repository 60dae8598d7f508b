/*
 * Singleton entry point that loads the native layer, holds app-level settings and forwards them to
 * CommonInterface. startUp parses the JSON into fields and AiConfig, then a LoadTask thread
 * attaches the Context. When loading finishes, WrappedLoadingCallback sets up network monitoring,
 * native init, QUA and channel before it tells the caller. Settings go through aisdkSetConfig,
 * which also drives the wakeup-buffer upload scheduler. That scheduler runs on its own
 * HandlerThread and calls doWakeupUploadTick over and over; each tick starts or cancels uploading
 * depending on whether the current network type is in the allowed mask.
 */
package com.tencent.ai.sdk.control;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.tencent.ai.sdk.content.AiConfig;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.LoadingCallback;
import com.tencent.ai.sdk.jni.TVSCallBack;
import com.tencent.ai.sdk.settings.CommonConfig;
import com.tencent.ai.sdk.settings.VoiceConfig;
import com.tencent.ai.sdk.settings.WakeupConfig;
import com.tencent.ai.sdk.utils.AppVersion;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.NetworkUtil;
import com.tencent.ai.sdk.utils.StorageUtil;
import com.tencent.ai.sdk.utils.ISSErrors;

import java.io.File;

import org.json.JSONObject;

/**
 * SDK总入口，负责初始化与各项配置
 *
 * startUp()的参数为配置信息的jsonString
 */

public class SpeechManager {
    public static final String TAG = "SpeechManager";
    /**
     * Read from the JSON key shared_guid, default true; false sends an empty guid path to native
     * init.
     */
    public boolean mIsSharedGuid = true;

    /**
     * Non-null means started. It is volatile because LoadTask sets it on its own thread. It is
     * cleared on a failed load and by destory.
     */
    public volatile Context mContext;
    public CommonInterface mControl;
    public String productName;
    public String packageName;
    /**
     * Channel id from the JSON key CHID; it is sent only when non-empty.
     */
    public String chanel;
    public String vendor;
    public String extraLib;
    public boolean isManualMode = false;
    public boolean isFullMode = false;
    public boolean mStartup = false;
    /**
     * Sent during every load's QUA setup; setRespSpeakVersion changes it for the current and later
     * loads.
     */
    public int rspVersion = 1;
    /**
     * Handed to native code by updateSemanticConfig; addCallback and removeCallback edit this same
     * instance.
     */
    public TVSCallBack mCallback = new TVSCallBack();

    public static final int VOICE_OFFLINE_LOG_LEVEL_NONE = 1;
    public static final int VOICE_OFFLINE_LOG_LEVEL_ERROR = 2;
    public static final int VOICE_OFFLINE_LOG_LEVEL_WARN = 3;
    public static final int VOICE_OFFLINE_LOG_LEVEL_INFO = 4;
    public static final int VOICE_OFFLINE_LOG_LEVEL_DEBUG = 5;

    public static final int VOICE_OFFLINE_TIME_FOMAT_NOMAL = 1;
    public static final int VOICE_OFFLINE_TIME_FOMAT_MM = 2;
    /**
     * Created once, at the first load callback that gets past the failure check, and reused by
     * later loads; the tick code checks both fields before posting.
     */
    public HandlerThread mWakeupBufferHandleThread;
    public Handler mWakeupBufferHandler;
    /**
     * Command values written to AISDK_CONFIG_WAKEUP_BUFFER_CONTROL.
     */
    public static String WAKEUP_CMD_DO_UPLOAD = "1";
    public static String WAKEUP_CMD_CANCEL_UPLOAD = "2";
    /**
     * Bit mask of the networks allowed for upload: bit 0 is Wi-Fi, bit 1 is mobile (2G, 3G, 4G).
     * It is kept on the Java side, and aisdkGetConfig returns it instead of the native value.
     */
    public int mWakeupUploadingNet = 0;
    private boolean canUpload() {
        // Maps the current network to one bit and tests that bit against the mask. With mask 1
        // (Wi-Fi only) on 4G, type is 2 and 2 & 1 is 0, so upload is refused; mask 3 allows both.
        // No network, or any other network type, gives type 0, which no mask accepts.
        boolean availbale = NetworkUtil.isNetworkAvailable(mContext);
        int type = 0;
        if (availbale) {
            int state = NetworkUtil.getNetworkState(mContext);
            if (state == NetworkUtil.STATE_WIFI) {
                type = (1 << 0);
            } else if (state == NetworkUtil.STATE_2G || state == NetworkUtil.STATE_3G || state == NetworkUtil.STATE_4G) {
                type = (1 << 1);
            } else {
                type = 0;
            }
        }
        return (type & mWakeupUploadingNet) != 0;
    }
    /**
     * 通知底层开始上传唤醒缓存
     */
    private void startUploadWakeupBuffer() {
        aisdkSetConfig(WakeupConfig.AISDK_CONFIG_WAKEUP_BUFFER_CONTROL, WAKEUP_CMD_DO_UPLOAD);
    }
    private void cancelUploadWakeupBuffer() {
        aisdkSetConfig(WakeupConfig.AISDK_CONFIG_WAKEUP_BUFFER_CONTROL, WAKEUP_CMD_CANCEL_UPLOAD);
    }
    /**
     * 无法上传时取消上传并在10分钟后再次检查，可以上传时开始上传并在1分钟后再次检查
     */
    final void doWakeupUploadTick() {
        String savingEnabled = aisdkGetConfig(WakeupConfig.AISDK_CONFIG_WAKEUP_BUFFER_SAVING_ENABLED);
        // Ends the cycle when buffer saving is off or cannot be read: nothing is re-posted, so
        // only setting saving back to "1" restarts it.
        if (savingEnabled == null || savingEnabled.equals("0")) return;
        LogUtils.i(TAG, "doWakeupUploadTick: start");
        if (!canUpload()) {
            LogUtils.i(TAG, "doWakeupUploadTick: will cancel upload");
            cancelUploadWakeupBuffer();
            // The handler exists only after a load callback; without it the tick runs once and
            // stops.
            if (mWakeupBufferHandler != null && mWakeupBufferHandleThread != null) {
                mWakeupBufferHandler.postDelayed(new WakeupCancelTask(this), 10 * 60 * 1000);
            }
        } else {
            LogUtils.i(TAG, "doWakeupUploadTick: upload, delay to check again");
            startUploadWakeupBuffer();
            if (mWakeupBufferHandler != null && mWakeupBufferHandleThread != null) {
                mWakeupBufferHandler.postDelayed(new WakeupRecheckTask(this), 1 * 60 * 1000);
            }
        }
    }

    private void setWakeupConfig(int key, String value) {
        if (key == WakeupConfig.AISDK_CONFIG_WAKEUP_BUFFER_UPLOAD_NETWORK_TYPE) {
            // Integer.valueOf throws NumberFormatException for a non-numeric value, and the
            // exception leaves aisdkSetConfig after the native setConfig has already run.
            mWakeupUploadingNet = Integer.valueOf(value);
        } else if (key == WakeupConfig.AISDK_CONFIG_WAKEUP_BUFFER_SAVING_ENABLED && TextUtils.equals(value, "1")) {
            if (mWakeupBufferHandler != null && mWakeupBufferHandleThread != null) {
                // Removing every pending tick first keeps a single cycle running; the new one
                // starts at once instead of after a delay of up to 10 minutes.
                mWakeupBufferHandler.removeCallbacksAndMessages(null);
                mWakeupBufferHandler.post(new WakeupUploadTask(this));
            }
        }
    }


    public SpeechManager() {
    }

    /**
     * 获取单例实例对象
     */
    public static SpeechManager getInstance() {
        return SpeechManager.InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call.
         */
        public static final SpeechManager INSTANCE = new SpeechManager();

        public static SpeechManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 获取全局Context
     *
     * @return Context 全局context
     */
    public Context getContext() {
        return mContext;
    }

    public static Context getApplication() {
        // Null before LoadTask runs, after a failed load and after destory; EnvironmentManager
        // reads it once, when it is first created.
        return getInstance().getContext();
    }

    final CommonInterface getCommonControl() {
        // Creates the native wrapper on demand, so getters and setters called before startUp still
        // have an object to call.
        if (mControl == null) {
            LogUtils.e(TAG, "CommonInterface is Null, Reinitialization!!!");
            mControl = new CommonInterface();
        }
        return mControl;
    }

    /**
     * 设置强制输出日志开关
     */
    public void setForceLog(boolean enable) {
        LogUtils.setForceLog(enable);
    }

    public void setDisplayLog(boolean display) {
        LogUtils.setDisplayLog(display);
    }

    /**
     * 设置离线日志级别
     * 日志级别，1.None、2.Error、3.Warn、4.Info、5.Debug
     *
     * @param logLevel   日志级别
     * @param timeFormat 时间格式
     */
    public int setOfflineLogLevel(int logLevel, int timeFormat) {
        // Passes the current context, so before a load this returns 21004 without touching the
        // engine.
        return OfflineLogManager.getInstance().setLogLevel(mContext, logLevel, timeFormat);
    }

    private int updateSemanticConfig() {
        // Requires a key, a token and a serial number; otherwise it returns 20006 below.
        if (AiConfig.isValid()) {
            String key = AiConfig.getAppKey();
            String token = AiConfig.getAccessToken();
            String deviceSerialNum = AiConfig.getDeviceSerialNum();
            LogUtils.i(TAG, "AppKey = " + key + "__AppToken = " + (TextUtils.isEmpty(token) ? "" : "***") + ", deviceSerialNum=" + deviceSerialNum);
            getCommonControl();
            // SDK库加载成功才能初始化
            if (CommonInterface.isLoadSuccess()) {
                File downloadDir = StorageUtil.getStorageDir();
                if (downloadDir == null) {
                    return 30103;
                }
                String downloadPath = downloadDir.getAbsolutePath();
                String filesPath = downloadPath + "/Android/data/" + mContext.getPackageName() + "/files";
                // With storage root /sdcard the guid path is /sdcard/dobby/aiguid, which lies
                // outside the app's own folder.
                String guidPath = downloadPath + "/dobby/aiguid";
                if (!mIsSharedGuid) {
                    guidPath = "";
                }
                // A non-zero init result is returned as is, and the callback is not registered.
                int ret = getCommonControl().init(filesPath, guidPath, key, token, deviceSerialNum);
                if (ret != 0) {
                    return ret;
                } else {
                    LogUtils.i(TAG, "aisdkInit success!");
                }
                // Overall success is whatever setCallback returns.
                return getCommonControl().setCallback(mCallback);
            } else {
                return ISSErrors.ISS_ERROR_LOAD_LIB;
            }
        } else {
            LogUtils.i(TAG, "Load AppKey failed!");
            return 20006;
        }
    }

    /**
     * @return QUA信息
     */
    public String getQua() {
        // Returns "" instead of querying native config while no context is attached.
        return mContext == null ? "" : aisdkGetConfig(CommonConfig.AISDK_CONFIG_QUA);
    }

    public String getLinuxVersion() {
        return getCommonControl().getVersion();
    }

    /**
     * @return guid信息
     */
    public String getGuidStr() {
        // Returns a fixed string of zeros without calling native code while no context is
        // attached.
        return mContext == null ? "00000000000000000000000000000000" : aisdkGetConfig(CommonConfig.AISDK_CONFIG_GUID);
    }

    /**
     * 设置QUA
     *
     * @param name
     * @param product
     * @param dev
     * @return 0
     */
    public int setAiQua(String name, String product, String dev) {
        return setAiQua(name, product, dev, null, null);
    }

    /**
     * 设置QUA
     *
     * @param name
     * @param product
     * @param dev
     * @param versionNum 版本号,默认为程序的versionCode
     * @param uiVer      版本号,默认为程序的versionCode
     * @return 0
     */
    public int setAiQua(String name, String product, String dev, String versionNum, String uiVer) {
        if (product == null) {
            product = "";
        }
        if (name == null) {
            name = "";
        }
        // Null name or product was replaced with "" above, so these fields are never null after
        // this call.
        productName = product;
        vendor = name;
        AiConfig.setDeviceName(dev);
        // The platform is always "ADR". versionNum defaults to the app's version code. The device
        // name is read back from AiConfig, so a null dev is sent as "".
        getCommonControl().setQUA("ADR", vendor, product, versionNum == null ? AppVersion.getVersionCode():versionNum, packageName, AiConfig.getDeviceName());
        // uiVer is sent separately as AISDK_CONFIG_APP_VERSION_NUM, with the same default.
        aisdkSetConfig(CommonConfig.AISDK_CONFIG_APP_VERSION_NUM, uiVer == null ? AppVersion.getVersionCode():uiVer);
        return 0;
    }


    /**
     * 绑定的appKey和appToken
     */
    public int setAppKeyAndAccessToken(String key, String token) {
        if (key == null || token == null) {
            return ISSErrors.ISS_ERROR_INVALID_PARA;
        }
        // Stored before the native call, so a rejected pair still replaces the key and token in
        // AiConfig.
        AiConfig.setAppKeyAndToken(key, token);
        // Sent as one value joined by '|', for example "k1|t1"; aisdkSetConfig masks it in the
        // log.
        int ret = aisdkSetConfig(CommonConfig.AISDK_CONFIG_APP_KEY_AND_TOKEN, key + "|" + token);
        if (ret == 0) {
            // Re-applies all four fields; if deviceName or the serial number is still empty, this
            // clears all of them and isValid becomes false.
            AiConfig.setAppInfo(key, token, AiConfig.getDeviceName(), AiConfig.getDeviceSerialNum());
            return 0;
        } else {
            // Any native error code is reported as ISS_ERROR_INVALID_PARA.
            return ISSErrors.ISS_ERROR_INVALID_PARA;
        }
    }

    @Deprecated
    public int setAiDeviceInfo(String imei, String qimei, String model, String mac, String guid) {
        imei = TextUtils.isEmpty(imei) ? "" : imei;
        qimei = TextUtils.isEmpty(qimei) ? "" : qimei;
        model = TextUtils.isEmpty(model) ? "" : model;
        mac = TextUtils.isEmpty(mac) ? "" : mac;
        // An empty guid is replaced by the SDK's own guid, which is the string of zeros while no
        // context is attached.
        guid = TextUtils.isEmpty(guid) ? getGuidStr() : guid;
        // imei also becomes the device serial number that isValid and native init use.
        AiConfig.setDeviceSerialNum(imei);
        return getCommonControl().setAiDeviceInfo(imei, qimei, model, mac, guid);
    }

    /**
     * 返回包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取SDK产品名
     */
    public String getProductName() {
        return productName == null ? "" : productName;
    }

    /**
     * 获取配置中的extra_lib
     */
    public String getExtraLib() {
        return extraLib;
    }

    /**
     * startup调用成功才能设置
     *
     * @param key
     * @param value
     * @return int  底层返回值，value为空时返回30106
     */
    public int aisdkSetConfig(int key, String value) {
        if (value == null) {
            return ISSErrors.ISS_ERROR_INVALID_PARA;
        }
            // Null never reaches native code; every other value is sent, whether or not the SDK
            // has started.
            int ret = getCommonControl().setConfig(key, value);
            // The key-and-token value is masked in the log.
            LogUtils.i(TAG, "aisdkSetConfig key is " + key + "-- value is " + (key == CommonConfig.AISDK_CONFIG_APP_KEY_AND_TOKEN ? "***" : value) + " -- ret is " + ret);
            // Runs after the native call whatever its result, so the upload mask and scheduler
            // follow every request.
            setWakeupConfig(key, value);
            return ret;
    }

    /**
     * startup调用成功才能获取
     *
     * @param key
     * @return String 配置值
     */
    public String aisdkGetConfig(int key) {
        if (key == WakeupConfig.AISDK_CONFIG_WAKEUP_BUFFER_UPLOAD_NETWORK_TYPE) {
            // The mask is served from the Java field because setWakeupConfig keeps it locally.
            return mWakeupUploadingNet + "";
        }
        return getCommonControl().getConfig(key);
    }

    /**
     * 获取回调处理类对象
     *
     * @return TVSCallBack 回调处理类对象
     */
    public TVSCallBack getTVSCallback() {
        return mCallback;
    }

    /**
     * 添加回调
     */
    public void addCallback(int eventId, Handler.Callback callback) {
        mCallback.addCallback(eventId, callback);
    }

    /**
     * 移除回调
     */
    public void removeCallback(int eventId) {
        mCallback.removeCallback(eventId);
    }

    /**
     * 解析配置信息并在后台线程加载SDK
     */
    public void startUp(Context context, String jsonStr, LoadingCallback listener) {
        // Parsing runs on the caller's thread. Malformed JSON is only logged, and loading still
        // starts with whatever AiConfig already held.
        parseAppInfo(jsonStr);
        if (mControl == null) {
            mControl = new CommonInterface();
        }
        // Loading continues on a new thread; the result comes through the listener, not through a
        // return value.
        new Thread(new LoadTask(this, context, listener)).start();
    }

    /**
     * Sits between CommonInterface and the caller's listener, so the manager finishes its own
     * setup before the caller learns the outcome.
     */
    public class WrappedLoadingCallback implements LoadingCallback {
        public LoadingCallback delegate;
        public final SpeechManager speechManager = SpeechManager.this;

        public WrappedLoadingCallback(LoadingCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoadFinished(boolean loadSuccess, int error) {
            if (!loadSuccess) {
                // Clearing the context lets a later startUp try again, since LoadTask rejects a
                // manager that still has one.
                mContext = null;
                if (delegate != null) {
                    delegate.onLoadFinished(loadSuccess, error);
                }
                return;
            }
            // A successful load always resets the static test flag to false; setTestEnvironment
            // must be called after loading to change it.
            EnvironmentManager.setTestEnvironment(false);
            EnvironmentManager.getInstance().initEnvironment();
            // The native load's error argument is replaced by the init result, so the caller sees
            // init failures as load failures.
            error = updateSemanticConfig();
            // QUA, channel and volume calculation are sent even when init failed.
            setAiConfig();
            if (error != 0) {
                mContext = null;
                if (delegate != null) {
                    delegate.onLoadFinished(false, error);
                }
            } else {
                // TsrConfig loads its settings only after a fully successful start.
                TsrConfig.getInstance().loadConfig();
                if (delegate != null) {
                    delegate.onLoadFinished(true, 0);
                }
            }
            // Reached after both successful and failed init, but only once per process; the first
            // tick runs one minute later.
            if (mWakeupBufferHandleThread == null && mWakeupBufferHandler == null) {
                mWakeupBufferHandleThread = new HandlerThread("wakeupUpload", 1);
                mWakeupBufferHandleThread.start();
                // getLooper waits until the started thread has a looper and returns null only if
                // the thread has already quit.
                if (mWakeupBufferHandleThread.getLooper() != null) {
                    mWakeupBufferHandler = new Handler(mWakeupBufferHandleThread.getLooper());
                    mWakeupBufferHandler.postDelayed(new WakeupFirstUploadTask(this), 1 * 60 * 1000);
                }
            }
        }
    }

    /**
     * 从JsonObject中得到AppKey AppToken
     */
    private void parseAppInfo(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing "info" object makes the next line throw NullPointerException. The catch
            // below handles it, and nothing from the JSON is applied.
            JSONObject infoObject = jsonObject.optJSONObject("info");
            productName = infoObject.optString("productName");
            chanel = infoObject.optString("CHID");
            // optString gives "" for absent keys, and setAppInfo then clears all four credential
            // fields.
            String appkey = infoObject.optString("appkey");
            String token = infoObject.optString("token");
            String deviceName = infoObject.optString("deviceName");
            String deviceSerialNum = infoObject.optString("deviceSerialNum");
            vendor = infoObject.optString("vendor");
            if (TextUtils.isEmpty(vendor)) {
                // A fixed default vendor string is used when the JSON gives none.
                vendor = "tencent";
            }
            extraLib = infoObject.optString("extra_lib");
            mIsSharedGuid = infoObject.optBoolean("shared_guid", true);
            AiConfig.setAppInfo(appkey, token, deviceName, deviceSerialNum);
        } catch (Exception e) {
            LogUtils.e(TAG, "parseAppInfo error:" , e);
        }
    }

    /**
     * 设置 UA相关
     */
    private int setAiConfig() {
        //设置UA相关参数
        LogUtils.i(TAG, "QUA message: productName = " + productName
                + " - version = " + AppVersion.getVersionName()
                + " - versionNum = " + AppVersion.getVersionCode()
                + " - packageName = " + packageName
                + " - device = " + AiConfig.getDeviceName());
        // Uses the version code and the device name known at load time; setAiQua can override
        // vendor, product and version afterwards.
        getCommonControl().setQUA("ADR", vendor, productName, AppVersion.getVersionCode(), packageName, AiConfig.getDeviceName());
        //设置回包的辅助参数
        getCommonControl().setRspVersion(rspVersion);
        if (!TextUtils.isEmpty(chanel)) {
            //设置渠道号
            getCommonControl().setChannel(chanel);
        }
        // Volume calculation is switched on at every load.
        aisdkSetConfig(VoiceConfig.AISDK_CONFIG_VOICE_ONLINE_ENABLE_CALCULATE_VOLUME, "1");
        return 0;
    }

    /**
     * 设置返回的媒体信息(speaker)版本
     */
    public void setRespSpeakVersion(int version) {
        rspVersion = version;
        // Stored so that the next load's setAiConfig sends the same version.
        getCommonControl().setRspVersion(rspVersion);
    }

    /**
     * 获取是否设置全手动模式
     */
    public boolean getIsFullMode() {
        return this.isFullMode;
    }

    /**
     * 获取是否设置手动模式
     */
    public boolean getIsManualMode() {
        return this.isManualMode;
    }

    /**
     * 设置全手动模式
     */
    public void setFullMode(boolean full) {
        this.isFullMode = full;
    }

    /**
     * 设置手动模式
     */
    public void setManualMode(boolean manual) {
        this.isManualMode = manual;
    }

    /**
     * 设置请求超时
     */
    public int setReqTimeout(int timeout) {
        // Sent as a decimal string; the native layer judges the value.
        return aisdkSetConfig(CommonConfig.AISDK_CONFIG_REQ_TIMEOUT, String.valueOf(timeout));
    }

    /**
     * 设置云端ASR引擎
     */
    public int setAsrDomain(int domain) {
        return aisdkSetConfig(CommonConfig.AISDK_CONFIG_ASR_DOMAIN, String.valueOf(domain));
    }

    /**
     * 设置静音时长(单位：毫秒)，小于500时不生效
     */
    public void setSilenceTime(int silenceTime) {
        // 500 is the smallest value accepted; 400, for example, is ignored and nothing is sent.
        if (silenceTime >= 500) {
            TsrConfig.getInstance().setInterval(silenceTime);
            // Sends the value that TsrConfig reports back, not the raw argument.
            aisdkSetConfig(VoiceConfig.AISDK_CONFIG_VOICE_ONLINE_SIL_TIME, String.valueOf(TsrConfig.getInstance().getInterval()));
        }
    }
    /**
     * 设置静音超时(单位：毫秒)，不大于5000时不生效
     */
    public void setSilenceTimeout(int timeout) {
        // Strictly greater than: 5000 itself is ignored, 5001 is applied.
        if (timeout > 5000) {
            TsrConfig.getInstance().setTimeout(timeout);
            aisdkSetConfig(VoiceConfig.AISDK_CONFIG_VOICE_ONLINE_SIL_TIMEOUT, String.valueOf(TsrConfig.getInstance().getTimeout()));
        }
    }

    /**
     * 更新定位
     */
    public void setCurrentLocation(Location location) {
        // location must be non-null; the value is longitude first, for example "113.9|22.5".
        final double longitude = location.getLongitude();
        final double latitude = location.getLatitude();
        aisdkSetConfig(CommonConfig.AISDK_CONFIG_LBS_DATA, longitude + "|" + latitude);
    }

    /**
     * 设置识别过程中是否忽略唤醒
     */
    public void setIfIgnoreWakeupWhenReco(boolean ignore) {
        TsrConfig.getInstance().setEnabled(ignore);
        // true is sent as "1", false as "0".
        aisdkSetConfig(VoiceConfig.AISDK_CONFIG_VOICE_ONLINE_IGNORE_WAKEUP_WHEN_RECO, String.valueOf(TsrConfig.getInstance().isEnabled() ? 1 : 0));
    }

    /**
     * destory Tvs sdk
     * 清除全局Context
     */
    public void destory() {
        synchronized (SpeechManager.class) {
            // Takes the same lock as LoadTask, so clearing cannot interleave with a context being
            // attached; a later startUp can then attach again.
            mContext = null;
        }
    }

    /**
     * 兼容单轮开启测试环境数据
     */
    public void setTestEnvironment(boolean test) {
        // Also sets the static flag, which the next successful load resets to false.
        EnvironmentManager.setTestEnvironment(test);
        setEnvironment(test ? "1" : "0");
    }


    /**
     * 环境切换
     * 只接受"0"、"1"、"2"、"3"
     */
    public void setEnvironment(String environment) {
        // Any other value, null included, is dropped without a log or return code.
        if (TextUtils.equals(environment, "0") ||
                TextUtils.equals(environment, "1") ||
                TextUtils.equals(environment, "2") ||
                TextUtils.equals(environment, "3")) {
            int ret = aisdkSetConfig(CommonConfig.AISDK_CONFIG_ENV_TYPE, environment);
            LogUtils.i(TAG, "setEnvironment type is " + environment + ", ret is " + ret);
        }
    }
    /**
     * 沙箱开关
     */
    public void setSandBox(boolean debug) {
        // The native return code is only logged.
        int ret = aisdkSetConfig(CommonConfig.AISDK_CONFIG_OPEN_SANDBOX, debug ? "1" : "0");
        LogUtils.i(TAG, "setSandBox is " + debug + ", ret is " + ret);
    }
}
