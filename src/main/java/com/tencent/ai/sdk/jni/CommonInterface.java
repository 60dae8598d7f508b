/*
 * Java wrapper over the common native SDK calls: init, release, config get and set, callback
 * registration, QUA, version, channel and response version. The static initializer loads "jtaisdk"
 * under the class lock, records the outcome, and passes it to any stored LoadingCallback. Most
 * public methods check isLoadSuccess first and return ISSErrors.ISS_ERROR_LOAD_LIB, or null for
 * the string getters, when the library is unavailable. Otherwise they call the private native
 * method, logging and falling back to -2 or "" if it throws an Exception.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.NativeLibLoader;
import com.tencent.ai.sdk.utils.ISSErrors;

import java.util.concurrent.atomic.AtomicBoolean;

public class CommonInterface {
    /**
     * Object TAG.
     */
    public static final String TAG = CommonInterface.class.getSimpleName();
    /*
     * Common error .
     */
    public static final int AISDK_RESULT_OK = 0;
    public static final int AISDK_ERROR_COMMON_UNKNOWN_ERROR = 1;
    public static final int AISDK_ERROR_COMMON_NOT_INITIALIZED = 2;
    public static final int AISDK_ERROR_COMMON_INTERNAL_ERROR = 3;
    public static final int AISDK_ERROR_COMMON_VOICE_TIMEOUT = 4;
    public static final int AISDK_ERROR_COMMON_NETWORK_FAIL = 5;
    public static final int AISDK_ERROR_COMMON_NETWORK_RESPONSE_FAIL = 6;
    public static final int AISDK_ERROR_COMMON_NETWORK_TIMEOUT = 7;
    /**
     * Declared out of numeric order: 10 comes before 9, and no constant here uses 8.
     */
    public static final int AISDK_ERROR_COMMOM_SERVICE_RESP = 10;
    public static final int AISDK_ERROR_COMMON_PARAM_INVALID = 9;
    public static final int AISDK_ERROR_COMMON_BAD_PERFORMANCE = 11;
    public static final int AISDK_ERROR_COMMON_APPKEY_NOT_SET = 12;

    /**
     * Callback MSGID.
     */
    public static final int AISDK_CALLBACK_MSGID = -999;

    /**
     * config value
     */
    /**
     * none ai voice engine.
     */
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_NONE = "0";
    /**
     * baidu ai voice engine.
     */
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_BAIDU = "1";
    /**
     * wx ai voice engine.
     */
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_WX = "2";
    /**
     * ifly ai voice engine.
     */
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_IFLY = "3";
    /**
     * yiya ai voice engine.
     */
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_YIYA = "4";
    /**
     * beta ai voice engine.
     */
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_BETA = "5";

    /**
     * Set true once the static initializer has attempted the load, whether or not it succeeded;
     * setLoadingCallback branches on it.
     */
    public static AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Outcome of loading "jtaisdk"; read through isLoadSuccess() so the read holds the same class
     * lock as the write.
     */
    public static boolean isLoadSuccess = false;

    /**
     * Pending callback; reset to null at the end of the static initializer so it fires from there
     * at most once.
     */
    public static LoadingCallback loadingCallback = null;


    static {
        synchronized (CommonInterface.class) {
            isLoadSuccess = NativeLibLoader.load("jtaisdk");
            loaded.compareAndSet(false, true);
            if (loadingCallback != null) {
                // The code sent with the flag is AISDK_RESULT_OK (0) on success and
                // ISSErrors.ISS_ERROR_LOAD_LIB on failure.
                loadingCallback.onLoadFinished(isLoadSuccess(),
                        isLoadSuccess() ? AISDK_RESULT_OK : ISSErrors.ISS_ERROR_LOAD_LIB);
            }
            loadingCallback = null;
        }
    }


    /**
     * get load sdk lib is success or not
     * @return whether the sdk lib was loaded
     */
    public static boolean isLoadSuccess() {
        // Same lock as the static initializer and setLoadingCallback, so a caller never sees the
        // flag while a load is in progress.
        synchronized (CommonInterface.class) {
            return isLoadSuccess;
        }
    }


    /**
     * set load lib finish callback
     * it will be called immediately when the lib is loaded
     * @param callback
     */
    public static void setLoadingCallback(LoadingCallback callback) {
        synchronized (CommonInterface.class) {
            // When loading has finished, the callback runs at once on the calling thread while the
            // class lock is held; a null callback then throws NullPointerException. Otherwise it
            // replaces any callback stored earlier.
            if (loaded.get()) {
                callback.onLoadFinished(isLoadSuccess(),
                        isLoadSuccess() ? AISDK_RESULT_OK : ISSErrors.ISS_ERROR_LOAD_LIB);
            } else {
                loadingCallback = callback;
            }
        }
    }


    /**
     * sdk Initialize API
     */
    private native int aisdkInit(String filesPath, String guidPath, String appKey,
                                                          String accessToken, String deviceSerialNum);

    /**
     * sdk uninitialize:release
     */
    private native int aisdkRelease();


    /**
     * setConfig.
     * @param cmdId : config id
     * @param configValue : config value
     * @return JTCommonResult
     */
    private native int aisdkSetConfig(int cmdId, String configValue);

    /**
     * getConfig.
     * @param cmdId: config id
     * @return: config value
     */
    private native String aisdkGetConfig(int cmdId);


    /**
     *  aiSDK set callBack
     */
    private native int aisdkSetCallback(TVSCallBack callback);

    /**
     * set QUA and account info.
     */
    private native void aisdkSetQUA(String platform, String vendor, String product, String version, String packageName, String deviceName);

    /**
     * get sdk version
     *
     */
    private native String aisdkGetVersion();

    private native int aisdkSetChannel(String app_channel);

    private native int aisdkSetRspVersion(int rspVersion);


    /**
     * Returns the native result code, or ISS_ERROR_LOAD_LIB without touching native code. Only
     * Exception subclasses are caught, so Errors such as UnsatisfiedLinkError reach the caller.
     */
    public int init(String filesPath, String guidPath,
                            String appKey, String accessToken, String deviceSerialNum) {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        try {
            return aisdkInit(filesPath, guidPath, appKey, accessToken, deviceSerialNum);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }

        // Reached only after a caught Exception has been logged.
        return -2;
    }

    public int release() {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        try {
            return aisdkRelease();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }

        return -2;
    }

    public int setConfig(int cmdId, String configValue) {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        try {
            return aisdkSetConfig(cmdId, configValue);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }

        return -2;
    }

    /**
     * The two failure cases return different values: null when the library is not loaded, and ""
     * when the native call throws.
     */
    public String getConfig(int cmdId) {
        if (!isLoadSuccess()) {
            return null;
        }

        try {
            return aisdkGetConfig(cmdId);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }

        return "";
    }

    public int setCallback(TVSCallBack callback) {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        try {
            return aisdkSetCallback(callback);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }

        return -2;
    }

    public int setAiDeviceInfo(String imei, String qimei, String model,
           String mac, String guid) {
        return ISSErrors.ISS_ERROR_INVALID_CALL;
    }

    /**
     * The native call returns nothing, so success is reported as AISDK_RESULT_OK whenever it
     * completes without an Exception.
     */
    public int setQUA(String platform,String vendor, String product, String version, String packageName, String deviceName) {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        try {
            aisdkSetQUA(platform,vendor, product, version, packageName, deviceName);
            return AISDK_RESULT_OK;
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }
        return -2;
    }


    /**
     * Uses the same null-versus-"" convention as getConfig.
     */
    public String getVersion() {
        if (!isLoadSuccess()) {
            return null;
        }

        try {
            return aisdkGetVersion();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }

        return "";
    }



    /**
     * Same guard, catch and -2 fallback as setConfig.
     */
    public int setChannel(String channel) {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        try {
            return aisdkSetChannel(channel);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }

        return -2;
    }


    /**
     * Passes the int through unchanged; the result code comes from the native layer.
     */
    public int setRspVersion(int rspVersion) {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        try {
            return aisdkSetRspVersion(rspVersion);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }

        return -2;
    }
}
