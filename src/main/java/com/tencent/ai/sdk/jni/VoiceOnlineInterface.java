/*
 * Wraps the native online recognition calls, gated by CommonInterface.isLoadSuccess. Most wrappers
 * return ISS_ERROR_LOAD_LIB when loading failed and -2, after logging, when the native call throws
 * an UnsatisfiedLinkError or Exception, so callers can tell an unloaded library from a failed
 * call. appendAudio has no such catch. cmd marks the codes that TVSCallBack queues on its online
 * thread and, unless the wakeup test claims them first, sends to the one-shot and TrSolution
 * listeners.
 */
package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.LogUtils;
import com.tencent.ai.sdk.utils.ISSErrors;

public class VoiceOnlineInterface {
    public static final String TAG = "VoiceOnlineInterface";

    public static boolean cmd(int cmdId) {
        boolean matches;
        // The range is inclusive: 6000 and 6999 match, while 5999 and 7000 do not.
        if ((cmdId < 6000) || (cmdId > 6999)) {
            matches = false;
        } else {
            matches = true;
        }
        return matches;
    }

    private native int aisdkCancelOnlineVoice2Text();

    private native String aisdkGetVadVersion();

    private native int aisdkInitOnlineVoice2Text(String configJson);

    private native int aisdkInputOnlineVoice2TextAudioData(byte[] data, int length);

    private native int aisdkSetOnlineVoiceContext(int context, String uuid);

    private native int aisdkStartOnlineVoice2Text(String key, int flags);

    private native int aisdkStartOnlineVoice2TextWithContext(String key, int flags, String context);

    private native int aisdkStopOnlineVoice2Text();

    public int appendAudio(byte[] data, int length) {
        int ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        if (isLoadSuccess()) {
            // There is no try/catch here, so an error from the native call reaches the caller
            // instead of becoming -2.
            ret = aisdkInputOnlineVoice2TextAudioData(data, length);
        }
        return ret;
    }

    public int cancel() {
        int ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        if (isLoadSuccess()) {
            try {
                ret = aisdkCancelOnlineVoice2Text();
                return ret;
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e("VoiceOnlineInterface", "cannot call native method", e);
                ret = -2;
            } catch (Exception e) {
                LogUtils.e("VoiceOnlineInterface", "cannot call native method", e);
                ret = -2;
            }
        }
        return ret;
    }

    /**
     * Falls back to "Unknown" when the library is not loaded or the native call throws.
     */
    public String getVadVersion() {
        String version = "Unknown";
        if (isLoadSuccess()) {
            try {
                version = aisdkGetVadVersion();
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e("VoiceOnlineInterface", "cannot call native method", e);
                version = "Unknown";
            } catch (Exception e) {
                LogUtils.e("VoiceOnlineInterface", "cannot call native method", e);
                version = "Unknown";
            }
        }
        return version;
    }

    /**
     * Passes the JSON config to the online voice-to-text init native and maps failures the same
     * way as the other guarded calls.
     */
    public int initVad(String configJson) {
        int ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        if (isLoadSuccess()) {
            try {
                ret = aisdkInitOnlineVoice2Text(configJson);
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e("VoiceOnlineInterface", "cannot call native method", e);
                ret = -2;
            } catch (Exception e) {
                LogUtils.e("VoiceOnlineInterface", "cannot call native method", e);
                ret = -2;
            }
        }
        return ret;
    }

    public boolean isLoadSuccess() {
        return CommonInterface.isLoadSuccess();
    }

    /**
     * Passes context and uuid straight through. A thrown error gives -2 and a failed load gives
     * ISS_ERROR_LOAD_LIB.
     */
    public int setOnlineVoiceContext(int context, String uuid) {
        int ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        if (isLoadSuccess()) {
            try {
                ret = aisdkSetOnlineVoiceContext(context, uuid);
                return ret;
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e("VoiceOnlineInterface", "cannot call native method", e);
                ret = -2;
            } catch (Exception e) {
                LogUtils.e("VoiceOnlineInterface", "cannot call native method", e);
                ret = -2;
            }
        }
        return ret;
    }

    /**
     * Any non-null context, even an empty string, selects the WithContext native; only null uses
     * the plain start.
     */
    public int start(String key, int flags, String context) {
        int ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        if (isLoadSuccess()) {
            try {
                if (context != null) {
                    ret = aisdkStartOnlineVoice2TextWithContext(key, flags, context);
                    return ret;
                }
                ret = aisdkStartOnlineVoice2Text(key, flags);
                return ret;
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e("VoiceOnlineInterface", "cannot call native method", e);
                ret = -2;
            } catch (Exception e) {
                LogUtils.e("VoiceOnlineInterface", "cannot call native method", e);
                ret = -2;
            }
        }
        return ret;
    }

    public int stop() {
        int ret = ISSErrors.ISS_ERROR_LOAD_LIB;
        if (isLoadSuccess()) {
            try {
                ret = aisdkStopOnlineVoice2Text();
                return ret;
            } catch (UnsatisfiedLinkError e) {
                LogUtils.e("VoiceOnlineInterface", "cannot call native method", e);
                ret = -2;
            } catch (Exception e) {
                LogUtils.e("VoiceOnlineInterface", "cannot call native method", e);
                ret = -2;
            }
        }
        return ret;
    }
}
