/*
 * Wraps the native offline speech recognition library. The static initializer loads two libraries
 * and then probes one native method. isLoadSuccess ends up true only if both loads report success
 * and the probe links. Every instance method checks that flag first: it returns
 * ISS_ERROR_LOAD_LIB, or does nothing for the void setters, instead of calling native code. init
 * passes a TVSCallBack to the native side, and cmd lets TVSCallBack recognise this library's
 * codes.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.NativeLibLoader;
import com.tencent.ai.sdk.utils.ISSErrors;

public class VoiceOfflineInterface {
    /**
     * Public and writable. The static isLoadSuccess() reads this field, whereas the online
     * wrappers ask CommonInterface.
     */
    public static boolean isLoadSuccess;

    static {
        isLoadSuccess = NativeLibLoader.loadLibrary("tvad");
        if (isLoadSuccess) {
            // The second library is loaded only if the first succeeded, so a failed first load
            // leaves the flag false.
            isLoadSuccess = NativeLibLoader.loadLibrary("sword_asr");
        }

        // Probe a native method to verify the libraries are actually linked
        try {
            // The probe runs even after a failed load. It can only clear the flag, never set it.
            aisdkGetVoiceOfflineVersion();
        } catch (UnsatisfiedLinkError e) {
            isLoadSuccess = false;
        }
    }

    public static native String aisdkGetVoiceOfflineVersion();

    /**
     * Accepts exactly the nine codes 5000 through 5008. handleCallback applies it after the wakeup
     * test to choose the listener stored under OfflineVoiceManager's class name.
     */
    public static boolean cmd(int cmdId) {
        boolean matches;
        if ((cmdId != 5000) && (cmdId != 5001) && (cmdId != 5002) && (cmdId != 5003) && (cmdId != 5004) && (cmdId != 5005) && (cmdId != 5006) && (cmdId != 5007) && (cmdId != 5008)) {
            matches = false;
        } else {
            matches = true;
        }
        return matches;
    }

    public static boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    private native int aisdkCancelOfflineVoice2Text();

    private native int aisdkStartOfflineAppendAudioData(byte[] data, int length);

    private native int aisdkStartOfflineCreateDict();

    private native int aisdkStartOfflineInitVoice(String resDir, String configDir, TVSCallBack callback);

    private native int aisdkStartOfflineReleaseDict();

    private native int aisdkStartOfflineSetTvwKeyWords(UserInfo userInfo);

    private native void aisdkStartOfflineSetVadSilTime(int time);

    private native void aisdkStartOfflineSetVadSilTimeout(int timeout);

    private native int aisdkStartOfflineStartVoice(String key, boolean withVad, String extraData);

    private native int aisdkStartOfflineStopVoice();

    private native int aisdkStartOfflineUpdateDict(String dict, UserInfo userInfo);

    /**
     * Unlike the other natives, this one is public and has no isLoadSuccess guard.
     */
    public native void aisdkSetLogLevel(String logDir, int level, int timeFormat);

    public int appendAudio(byte[] data, int length) {
        int ret;
        if (!isLoadSuccess()) {
            ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        } else {
            ret = aisdkStartOfflineAppendAudioData(data, length);
        }
        return ret;
    }

    public int cancel() {
        int ret;
        if (!isLoadSuccess()) {
            ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        } else {
            ret = aisdkCancelOfflineVoice2Text();
        }
        return ret;
    }

    public int createDict() {
        int ret;
        if (!isLoadSuccess()) {
            ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        } else {
            ret = aisdkStartOfflineCreateDict();
        }
        return ret;
    }

    /**
     * Returns "Unknown" when the libraries are not loaded or when the native call throws an
     * Exception.
     */
    public String getVoiceOfflineVersion() {
        if (!isLoadSuccess()) {
            return "Unknown";
        }
        try {
            return aisdkGetVoiceOfflineVersion();
        } catch (Exception e) {
            LogUtils.e("VoiceOfflineInterface", "cannot call native method", e);
        }
        return "Unknown";
    }

    public int init(String resDir, String configDir, TVSCallBack callback) {
        int ret;
        if (!isLoadSuccess()) {
            ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        } else {
            ret = aisdkStartOfflineInitVoice(resDir, configDir, callback);
        }
        return ret;
    }

    public int releaseDict() {
        int ret;
        if (!isLoadSuccess()) {
            ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        } else {
            ret = aisdkStartOfflineReleaseDict();
        }
        return ret;
    }

    public int setKeywords(UserInfo userInfo) {
        int ret;
        if (!isLoadSuccess()) {
            ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        } else {
            ret = aisdkStartOfflineSetTvwKeyWords(userInfo);
        }
        return ret;
    }

    /**
     * If loading failed, both VAD setters return quietly without reporting any error to the
     * caller.
     */
    public void setVadSilTime(int time) {
        if (!isLoadSuccess()) {
            return;
        }
        aisdkStartOfflineSetVadSilTime(time);
    }

    public void setVadSilTimeout(int timeout) {
        if (!isLoadSuccess()) {
            return;
        }
        aisdkStartOfflineSetVadSilTimeout(timeout);
    }

    public int start(String key, boolean withVad, String extraData) {
        int ret;
        if (!isLoadSuccess()) {
            ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        } else {
            ret = aisdkStartOfflineStartVoice(key, withVad, extraData);
        }
        return ret;
    }

    public int stop() {
        int ret;
        if (!isLoadSuccess()) {
            ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        } else {
            ret = aisdkStartOfflineStopVoice();
        }
        return ret;
    }

    public int updateDict(String dict, UserInfo userInfo) {
        int ret;
        if (!isLoadSuccess()) {
            ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        } else {
            ret = aisdkStartOfflineUpdateDict(dict, userInfo);
        }
        return ret;
    }
}
