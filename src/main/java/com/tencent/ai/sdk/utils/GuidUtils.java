package com.tencent.ai.sdk.utils;

import android.content.Context;

import com.tencent.ai.sdk.control.SpeechManager;

public class GuidUtils {

    /**
     * The device's GUID, as the started SDK knows it.
     */
    public static String getQbGuid(Context context) {
        return SpeechManager.getInstance().getGuidStr();
    }
}
