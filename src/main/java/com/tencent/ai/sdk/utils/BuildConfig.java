package com.tencent.ai.sdk.utils;

import com.tencent.ai.sdk.control.SpeechManager;

public class BuildConfig {

    public static final boolean DEBUG_MODEL = true;
    public static final String ANDROID_VERSION = "3.1.200825";

    public static String getVersion() {
        return "android_" + ANDROID_VERSION + "--linux_" + SpeechManager.getInstance().getLinuxVersion();
    }
}
