package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.NativeLibLoader;
import com.tencent.ai.sdk.utils.ISSErrors;

/**
 * Wrapper around the custom wakeup engine. Unlike CommonInterface, the native calls here have no
 * try/catch, so anything they throw reaches the caller.
 */
public class CustomWakeupInterface {

    public static final String TAG = "CustomWakeupInterface";
    public static boolean isLoadSuccess = false;

    static {
        // The three libraries load in this order, and loading stops at the first failure. The flag
        // is true only when all three loaded.
        isLoadSuccess = NativeLibLoader.load("jtaisdk");
        if (isLoadSuccess) {
            isLoadSuccess = NativeLibLoader.load("tvad");
        }
        if (isLoadSuccess) {
            isLoadSuccess = NativeLibLoader.load("sword_asr");
        }
    }

    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    /**
     * True only for command ids 11000 through 11005, both ends included.
     */
    public static boolean cmd(final int cmdId) {
        switch (cmdId) {
            case 11000:
            case 11001:
            case 11002:
            case 11003:
            case 11004:
            case 11005:
                return true;
            default:
                return false;
        }
    }

    /**
     * init aisdk custom wakeup engine.
     * @param resourcePath resource path.
     * @return common result value.
     */
    private native int aisdkInitCustomWakeup(final String resourcePath, String configPath);

    /**
     * start aisdk custom wakeup engine.
     * @param scenceId wakeup scention id.
     * @param appendWkWordTagValue append wakeup words.
     * @return common result value.
     */
    private native int aisdkStartCustomWakeup(final int scenceId, String appendWkWordTagValue);

    /**
     * input audio data.
     * @param data audio data.
     * @param length data length.
     * @return common result value.
     */
    private native int aisdkInputCustomWakeupAudioData(final byte[] data, final int length);

    /**
     * get current scence wakeup words.
     * @param scenceId scence id.
     * @return wekup words.
     */
    private native String aisdkGetCustomWakeupSceneContent(final int scenceId);


    /**
     * set new wakeup words.
     * @param scenceId scence id.
     * @param newWordsList wakeup words.
     * @return common result value.
     */
    private native int aisdkSetCustomWakeupKeyWords(final int scenceId, final String newWordsList);

    /**
     * covered by new wakeup words.
     * @param scenceId scence id.
     * @param newWordsList wakeup words.
     * @return common result value.
     */
    private native int aisdkSetCustomWakeupCoverKeyWords(final int scenceId,
                                                         final String newWordsList);

    /**
     * stop custom wakeup engine.
     * @return common result value.
     */
    private native int aisdkStopCustomWakeup();

    /**
     * release engine.
     * @return common result value.
     */
    private native int aisdkReleaseCustomWakeup();


    private native int aisdkSetCustomWakeupDefaultKeyWords(final int senceId);


    /**
     * Returns 20003 unless all three libraries loaded; the native init runs only after a full
     * load.
     */
    public int init(String resPath, String configStr, TVSCallBack callBack) {
        if (isLoadSuccess) {
            return aisdkInitCustomWakeup(resPath, configStr);
        }
        return ISSErrors.ISS_ERROR_LOAD_LIB;
    }

    public int start(int senceId, String wakeupWords) {
        if (!isLoadSuccess) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        return aisdkStartCustomWakeup(senceId, wakeupWords);
    }

    /**
     * pos is handed to the native layer as the byte count to read from data.
     */
    public int appendAudio(byte[] data, int pos) {
        if (!isLoadSuccess) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        return aisdkInputCustomWakeupAudioData(data, pos);
    }

    /**
     * Returns null rather than an error code when the libraries did not load.
     */
    public String getKeywords(int sceneId) {
        if (!isLoadSuccess) {
            return null;
        }

        return aisdkGetCustomWakeupSceneContent(sceneId);
    }

    public int setKeywords(int sceneId, String keywords) {
        if (!isLoadSuccess) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        return aisdkSetCustomWakeupKeyWords(sceneId, keywords);
    }

    public int setDefaultKeywords(int sceneId) {
        if (!isLoadSuccess) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        return aisdkSetCustomWakeupDefaultKeyWords(sceneId);
    }

    public int setCoverKeywords(int sceneId, String keywords) {
        if (!isLoadSuccess) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        return aisdkSetCustomWakeupCoverKeyWords(sceneId, keywords);
    }

    public int stop() {
        if (!isLoadSuccess) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        return aisdkStopCustomWakeup();
    }

    public int release() {
        if (!isLoadSuccess) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }

        return aisdkReleaseCustomWakeup();
    }
}
