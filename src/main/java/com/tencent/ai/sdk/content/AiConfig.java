/*
 * Holds the app credentials and device identity in static fields shared by the whole process, with
 * no locking. SpeechManager fills them from the startup JSON through setAppInfo, overrides single
 * values with the other setters, and reads them back before native init, which isValid gates. The
 * setters treat null differently: setAppKeyAndToken and setDeviceName store an empty string,
 * setDeviceSerialNum stores null as given, and setAppInfo clears every field unless all four
 * inputs are non-empty.
 */
package com.tencent.ai.sdk.content;

import android.text.TextUtils;

import com.tencent.ai.sdk.utils.LogUtils;

/**
 * AiConfig类, 设置Appkey，AppToken，DeviceSerialNumber，DeviceName
 */
public class AiConfig {
    public static String appKey;
    public static String accessToken;
    public static String deviceSerialNum;
    public static String deviceName;

    public static String getAppKey() {
        return appKey;
    }

    /**
     * 设置 绑定的Appkey, AccessToken
     *
     * @param appK String, appKey
     * @param appT String, accessToken
     */
    public static void setAppKeyAndToken(String appK, String appT) {
        // Null becomes an empty string, so getAppKey returns "" here rather than null, and isValid
        // still rejects it.
        appKey = appK == null ? "" : appK;
        accessToken = appT == null ? "" : appT;
    }

    /**
     * App配置信息
     */
    public static void setAppInfo(String appkey, String token, String deviceName, String deviceSerialNum) {
        LogUtils.d("AIConfigParser", "appkey = " + appkey + ", token = " + (TextUtils.isEmpty(token) ? "" : "***") + ", deviceName = " + deviceName + ", deviceSerialNum = " + deviceSerialNum);
        // All or nothing: one empty input, for example a blank deviceName, sets all four fields to
        // null, so isValid then fails even when the key and token were good.
        if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(token) || TextUtils.isEmpty(deviceName) || TextUtils.isEmpty(deviceSerialNum)) {
            AiConfig.appKey = null;
            AiConfig.accessToken = null;
            AiConfig.deviceName = null;
            AiConfig.deviceSerialNum = null;
        } else {
            AiConfig.appKey = appkey;
            AiConfig.accessToken = token;
            AiConfig.deviceName = deviceName;
            AiConfig.deviceSerialNum = deviceSerialNum;
        }
    }

    public static boolean isEmpty(String string) {
        return string == null || "".equals(string);
    }

    public static String getAccessToken() {
        return accessToken;
    }

    public static void setDeviceName(String device) {
        deviceName = device == null ? "" : device;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static void setDeviceSerialNum(String deviceSerialNum) {
        AiConfig.deviceSerialNum = deviceSerialNum;
    }

    public static String getDeviceSerialNum() {
        return deviceSerialNum;
    }

    public static boolean isValid() {
        // deviceName is not checked; only the key, token and serial number must be non-null and
        // non-empty.
        return !isEmpty(appKey) && !isEmpty(accessToken) && !isEmpty(deviceSerialNum);
    }
}
