package com.tencent.ai.sdk.jni;

/**
 * Wraps the native account calls. Loads no library itself: AccountManager checks
 * CommonInterface.isLoadSuccess before every call. Commands 8000 through 8999 are its callback
 * events (8000 and 8001 are taken earlier by TVSCallBack).
 */
public class AccountInterface {

    public static boolean cmd(int cmdId) {
        return cmdId >= 8000 && cmdId <= 8999;
    }

    public native int aisdkSetAccount(int accountType, String appId, String openId, String refreshToken,
                                      String accessToken, String qbId, long expireTime, int isNeedRefresh);

    public native int aisdkSetAccountByClientId(String clientId, int loid);

    /**
     * JSON with appId, openId, refreshToken, accessToken, qbId, expireTime, accountType and
     * isNeedRefresh.
     */
    public native String aisdkGetAccount();

    public native int aisdkClearAccount();

    public native int aisdkUnbindAccount(String param);

    public native int aisdkReportRelation(String qbGuid, String param);
}
