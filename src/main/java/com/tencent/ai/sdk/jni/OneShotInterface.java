package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.ISSErrors;

/**
 * Wraps native one-shot (wake word followed by online recognition), with its load state taken
 * from CommonInterface. Commands 9000 through 9999 inclusive are its own callback events; wake,
 * recognition and TTS events reach OneShotSolution through their own ranges.
 */
public class OneShotInterface {
    public static final int AISDK_CMD_ONE_SHOT_START = 9000;
    public static final int AISDK_CMD_ONE_SHOT_STOP = 9001;

    public static boolean cmd(int cmdId) {
        return cmdId >= 9000 && cmdId <= 9999;
    }

    private native int nativeInitOneShot(String voiceOnlineDir, String wakeupResDir);

    private native int nativeStartOneShot(String text, int flags);

    private native int nativeInputOneShotAudioData(byte[] data, int length);

    private native int nativeStartOneShotOnlineVoice2Text(String text, int flags);

    private native int nativeStopOneShotOnlineVoice2Text();

    private native int nativeCancelOneShotOnlineVoice2Text();

    private native int nativeStopOneShot();

    public boolean isLoadSuccess() {
        return CommonInterface.isLoadSuccess();
    }

    /**
     * Returns 20003 when not loaded. Native errors are not caught, as OneShotSolution catches
     * UnsatisfiedLinkError itself; the same holds for the calls below.
     */
    public int aisdkInitOneShot(String voiceOnlineDir, String wakeupResDir) {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        return nativeInitOneShot(voiceOnlineDir, wakeupResDir);
    }

    public int aisdkStartOneShot(String text, int flags) {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        return nativeStartOneShot(text, flags);
    }

    public int aisdkInputOneShotAudioData(byte[] data, int length) {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        return nativeInputOneShotAudioData(data, length);
    }

    public int aisdkStartOneShotOnlineVoice2Text(String text, int flags) {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        return nativeStartOneShotOnlineVoice2Text(text, flags);
    }

    public int aisdkStopOneShotOnlineVoice2Text() {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        return nativeStopOneShotOnlineVoice2Text();
    }

    public int aisdkCancelOneShotOnlineVoice2Text() {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        return nativeCancelOneShotOnlineVoice2Text();
    }

    public int aisdkStopOneShot() {
        if (!isLoadSuccess()) {
            return ISSErrors.ISS_ERROR_LOAD_LIB;
        }
        return nativeStopOneShot();
    }
}
