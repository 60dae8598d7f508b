package com.mivaro.aiheadsethm.commonlib.utils;

import android.os.Build;

public class DeviceUtils {

    /** Suffix the web screen appends to the WebView's user agent. */
    public static String getUserAgentString() {
        return " AiHeadset/6.0.1 (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
