package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.NativeLibLoader;

/**
 * Wraps native offline recognition. It keeps its own load flag instead of the common one.
 */
public class VoiceOfflineInterface {
    public static boolean isLoadSuccess;

    static {
        // sword_asr is loaded only when tvad loaded.
        isLoadSuccess = NativeLibLoader.loadLibrary("tvad");
        if (isLoadSuccess) {
            isLoadSuccess = NativeLibLoader.loadLibrary("sword_asr");
        }

        // Probe a native method to verify the libraries are actually linked
        try {
            // This runs even after a failed load. The link error it then raises just keeps the
            // flag false.
            aisdkGetVoiceOfflineVersion();
        } catch (UnsatisfiedLinkError localUnsatisfiedLinkError) {
            isLoadSuccess = false;
        }
    }

    public static native String aisdkGetVoiceOfflineVersion();

    /**
     * Commands 5000 through 5008 inclusive. TVSCallBack delivers these to the listener registered
     * under OfflineVoiceManager, on the offline callback thread.
     */
    public static boolean cmd(int paramInt) {
        boolean bool;
        if ((paramInt != 5000) && (paramInt != 5001) && (paramInt != 5002) && (paramInt != 5003) && (paramInt != 5004) && (paramInt != 5005) && (paramInt != 5006) && (paramInt != 5007) && (paramInt != 5008)) {
            bool = false;
        } else {
            bool = true;
        }
        return bool;
    }

    public static boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    private native int aisdkCancelOfflineVoice2Text();

    private native int aisdkStartOfflineAppendAudioData(byte[] paramArrayOfByte, int paramInt);

    private native int aisdkStartOfflineCreateDict();

    private native int aisdkStartOfflineInitVoice(String paramString1, String paramString2, TVSCallBack paramTVSCallBack);

    private native int aisdkStartOfflineReleaseDict();

    private native int aisdkStartOfflineSetTvwKeyWords(UserInfo paramUserInfo);

    private native void aisdkStartOfflineSetVadSilTime(int paramInt);

    private native void aisdkStartOfflineSetVadSilTimeout(int paramInt);

    private native int aisdkStartOfflineStartVoice(String paramString1, boolean paramBoolean, String paramString2);

    private native int aisdkStartOfflineStopVoice();

    private native int aisdkStartOfflineUpdateDict(String paramString, UserInfo paramUserInfo);

    public native void aisdkSetLogLevel(String paramString, int paramInt1, int paramInt2);

    /**
     * Each int-returning wrapper here returns 20003 without touching native code when the
     * libraries did not load.
     */
    public int appendAudio(byte[] paramArrayOfByte, int paramInt) {
        int i;
        if (!isLoadSuccess()) {
            i = 20003;
        } else {
            i = aisdkStartOfflineAppendAudioData(paramArrayOfByte, paramInt);
        }
        return i;
    }

    public int cancel() {
        int i;
        if (!isLoadSuccess()) {
            i = 20003;
        } else {
            i = aisdkCancelOfflineVoice2Text();
        }
        return i;
    }

    public int createDict() {
        int i;
        if (!isLoadSuccess()) {
            i = 20003;
        } else {
            i = aisdkStartOfflineCreateDict();
        }
        return i;
    }

    /**
     * Returns "Unknown" when not loaded or when the native call throws an Exception.
     */
    public String getVoiceOfflineVersion() {
        if (!isLoadSuccess()) {
            return "Unknown";
        }
        try {
            return aisdkGetVoiceOfflineVersion();
        } catch (Exception localException) {
            LogUtils.e("VoiceOfflineInterface", "cannot call native method", localException);
        }
        return "Unknown";
    }

    public int init(String paramString1, String paramString2, TVSCallBack paramTVSCallBack) {
        int i;
        if (!isLoadSuccess()) {
            i = 20003;
        } else {
            i = aisdkStartOfflineInitVoice(paramString1, paramString2, paramTVSCallBack);
        }
        return i;
    }

    public int releaseDict() {
        int i;
        if (!isLoadSuccess()) {
            i = 20003;
        } else {
            i = aisdkStartOfflineReleaseDict();
        }
        return i;
    }

    public int setKeywords(UserInfo paramUserInfo) {
        int i;
        if (!isLoadSuccess()) {
            i = 20003;
        } else {
            i = aisdkStartOfflineSetTvwKeyWords(paramUserInfo);
        }
        return i;
    }

    /**
     * Both VAD setters do nothing when the libraries did not load, so the caller gets no error.
     */
    public void setVadSilTime(int paramInt) {
        if (!isLoadSuccess()) {
            return;
        }
        aisdkStartOfflineSetVadSilTime(paramInt);
    }

    public void setVadSilTimeout(int paramInt) {
        if (!isLoadSuccess()) {
            return;
        }
        aisdkStartOfflineSetVadSilTimeout(paramInt);
    }

    public int start(String paramString1, boolean paramBoolean, String paramString2) {
        int i;
        if (!isLoadSuccess()) {
            i = 20003;
        } else {
            i = aisdkStartOfflineStartVoice(paramString1, paramBoolean, paramString2);
        }
        return i;
    }

    public int stop() {
        int i;
        if (!isLoadSuccess()) {
            i = 20003;
        } else {
            i = aisdkStartOfflineStopVoice();
        }
        return i;
    }

    public int updateDict(String paramString, UserInfo paramUserInfo) {
        int i;
        if (!isLoadSuccess()) {
            i = 20003;
        } else {
            i = aisdkStartOfflineUpdateDict(paramString, paramUserInfo);
        }
        return i;
    }
}
