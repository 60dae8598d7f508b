/*
 * Wraps the native offline wakeup library, which the static initializer loads once. Each instance
 * method checks the load flag first and returns ISS_ERROR_LOAD_LIB, 0, an empty string or nothing
 * when the flag is false. cmd recognises the three wakeup result codes, which TVSCallBack tests
 * before any other code and queues on its online thread for the one-shot listener and then the
 * WakeupSolution listener. The wrappers catch different things, so some native failures become -2
 * and others reach the caller.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.atw.WakeupConst;
import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.NativeLibLoader;
import com.tencent.ai.sdk.utils.ISSErrors;

public class WakeupInterface {
    public static String TAG = "WakeupInterface";
    public static boolean isLoadSuccess;

    static {
        // Only the return value of the load sets the flag. No native method is probed, unlike in
        // the offline recognition wrapper.
        isLoadSuccess = NativeLibLoader.loadLibrary("twakeup");
    }

    public static boolean cmd(int cmdId) {
        boolean matches;
        // Matches three WakeupConst constants, not a numeric range.
        if ((cmdId != WakeupConst.AISDK_CMD_WAKEUP_RECO_START) && (cmdId != WakeupConst.AISDK_CMD_WAKEUP_RECO_RESULT) && (cmdId != WakeupConst.AISDK_CMD_WAKEUP_RECO_ERROR)) {
            matches = false;
        } else {
            matches = true;
        }
        return matches;
    }

    private native int aisdkCancelOfflineWakeup();

    private native float aisdkGetWakeupScore();

    private native float aisdkGetWakeupSensitive();

    private native String aisdkGetWakeupVersion();

    private native int aisdkInitOfflineWakeup(String modelPath);

    private native int aisdkInputOfflineWakeupAudioData(byte[] data, int length);

    private native int aisdkSetWakeupSensitive(float sensitive);

    private native int aisdkStartOfflineWakeup(String paramString, int paramInt);

    private native int aisdkSwitchModelWakeup(String paramString);

    public static boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    /**
     * There is no catch, so a native failure reaches the caller.
     */
    public int appendAudio(byte[] data, int length) {
        int ret;
        if (!isLoadSuccess()) {
            ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        } else {
            ret = aisdkInputOfflineWakeupAudioData(data, length);
        }
        return ret;
    }

    /**
     * Only an Exception becomes -2 here. Errors such as UnsatisfiedLinkError pass through to the
     * caller.
     */
    public int cancel() {
        int ret;
        if (!isLoadSuccess()) {
            ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        } else {
            try {
                ret = aisdkCancelOfflineWakeup();
                return ret;
            } catch (Exception e) {
                LogUtils.e(TAG, "cannot call native method", e);
                ret = -2;
            }
        }
        return ret;
    }

    /**
     * Returns 0 when the library is not loaded or when the native call throws an Exception;
     * getSensitive behaves the same way.
     */
    public float getScore() {
        float score = 0;
        if (!isLoadSuccess()) {
            return score;
        }
        try {
            score = aisdkGetWakeupScore();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
            score = 0.0F;
        }
        return score;
    }

    public float getSensitive() {
        float sensitive = 0;
        if (!isLoadSuccess()) {
            return sensitive;
        }
        try {
            sensitive = aisdkGetWakeupSensitive();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
            sensitive = 0.0F;
        }
        return sensitive;
    }

    /**
     * Returns an empty string rather than "Unknown" when the library is unloaded or the native
     * call throws an Exception.
     */
    public String getVersion() {
        String version = "";
        if (!isLoadSuccess()) {
            return version;
        }
        try {
            version = aisdkGetWakeupVersion();
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
            version = "";
        }
        return version;
    }

    /**
     * The opposite of cancel: only UnsatisfiedLinkError becomes -2, and other exceptions
     * propagate. start works the same way.
     */
    public int init(String modelPath) {
        int ret;
        if (!isLoadSuccess()) {
            ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        } else {
            try {
                ret = aisdkInitOfflineWakeup(modelPath);
                return ret;
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e(TAG, "cannot call native method", e);
                ret = -2;
            }
        }
        return ret;
    }

    /**
     * The native status is only logged, so the caller cannot tell whether the value was accepted.
     */
    public void setSensitive(float sensitive) {
        if (!isLoadSuccess()) {
            return;
        }
        try {
            int ret = aisdkSetWakeupSensitive(sensitive);
            LogUtils.i(TAG, "setSensitive:value=" + sensitive + ",ret=" + ret);
        } catch (Exception e) {
            LogUtils.e(TAG, "cannot call native method", e);
        }
    }

    public int start(String paramString, int paramInt) {
        int ret;
        if (!isLoadSuccess()) {
            ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        } else {
            try {
                ret = aisdkStartOfflineWakeup(paramString, paramInt);
                return ret;
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e(TAG, "cannot call native method", e);
                ret = -2;
            }
        }
        return ret;
    }
}
