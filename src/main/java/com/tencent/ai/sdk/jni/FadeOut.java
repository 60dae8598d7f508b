package com.tencent.ai.sdk.jni;

import com.tencent.ai.sdk.utils.NativeLibLoader;

public class FadeOut {
    /**
     * Set once at class initialization. handlePCM does not check it, so callers check
     * isLoadSuccess first.
     */
    public static boolean sLoadSuccess = NativeLibLoader.load("fade_out");

    public static boolean isLoadSuccess() {
        return sLoadSuccess;
    }

    /**
     *
     * @param samples input
     * @param res output
     * @param len length
     * @param volume volume
     */
    public native int handlePCM(byte[] samples, byte[] res, int len, double volume);
}
