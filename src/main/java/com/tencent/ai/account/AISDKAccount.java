package com.tencent.ai.account;

import com.tencent.ai.sdk.utils.LogUtils;

import org.json.JSONObject;

/**
 * Account data exchanged with the native account interface. The public fields match the JSON keys
 * read in parseJson.
 */
public class AISDKAccount {

    public static final String TAG = "AISDKAccount";
    /**
     * 统一 ID 中心-手机QQ
     */
    public static final int IDCENTER_ID_QQ = 1;
    /**
     * 统一 ID 中心-微信
     */
    public static final int IDCENTER_ID_WX = 2;
    /**
     * 统一 ID 中心-设备识别码
     */
    public static final int IDCENTER_ID_DV = 3;
    /**
     * 统一 ID 中心-qq开放平台
     */
    public static final int IDCENTER_ID_QQOPEN = 4;

    public String appId;
    public String openId;
    public String refreshToken;
    public String accessToken;
    public String qbId;
    public long expireTime;
    public int accountType;//账户类型
    /**
     * getIsNeedRefresh is true only for 1; every other value counts as false.
     */
    public int isNeedRefresh;//0 不需要刷新
    /**
     * 构造函数
     */
    public AISDKAccount() {
    }
    /**
     * 获取Accesstoken
     *
     * @return 获取Accesstoken
     */
    public String getAccessToken() {
        return accessToken;
    }
    /**
     * 获取账户类型
     *
     * @return 账户类型
     */
    public int getAccountType() {
        return accountType;
    }
    /**
     * 获取APPID
     *
     * @return 获取APPID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * 获取Accesstoken过期时间
     *
     * @return 获取Accesstoken过期时间
     */
    public long getExpireTime() {
        return expireTime;
    }

    public boolean getIsNeedRefresh() {
        return isNeedRefresh == 1;
    }
    /**
     * 获取OPENID
     *
     * @return 获取OPENID
     */
    public String getOpenId() {
        return openId;
    }

    /**
     * 获取QQ Accesstoken对应的 QBID
     *
     * @return 获取QQ Accesstoken对应的 QBID
     */
    public String getQbId() {
        return qbId;
    }
    /**
     * 获取Refreshtoken
     *
     * @return 获取Refreshtoken
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * 解析Json
     *
     * @param json 原始JSON字符串
     */
    public void parseJson(String json) {
        try {
            // A missing key still overwrites its field: optString gives "", and optLong and optInt
            // give 0. Malformed JSON throws here, before any field is assigned, so the object
            // keeps its previous values and the error is only logged.
            JSONObject object = new JSONObject(json);
            this.appId = object.optString("appId");
            this.openId = object.optString("openId");
            this.refreshToken = object.optString("refreshToken");
            this.accessToken = object.optString("accessToken");
            this.qbId = object.optString("qbId");
            this.expireTime = object.optLong("expireTime");
            this.accountType = object.optInt("accountType");
            this.isNeedRefresh = object.optInt("isNeedRefresh");
        } catch (Exception e) {
            LogUtils.e(TAG, "parseJson", e);
        }
    }
    /**
     * 设置token
     *
     * @param accessToken Accesstoken
     * @return void
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    /**
     * 设置账户类型
     *
     * @param accountType 账户类型参考
     * @return void
     */
    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
    /**
     * 设置APPID
     *
     * @param appId APPID
     * @return void
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }
    /**
     * 设置Accesstoken过期时间
     *
     * @param expireTime Accesstoken过期时间
     * @return void
     */
    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
    /**
     * 设置是否需要刷新 Token
     *
     * @param isNeedRefresh 是否需要刷新 Token
     * @return void
     */
    public void setIsNeedRefresh(boolean isNeedRefresh) {
        // Stored as 1 or 0 to match the integer isNeedRefresh JSON field.
        this.isNeedRefresh = isNeedRefresh ? 1 : 0;
    }

    /**
     * 设置OPENID
     *
     * @param openId OPENID
     * @return void
     */
    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * 设置QQ Accesstoken对应的 QBID
     *
     * @param qbId QQ Accesstoken对应的 QBID
     * @return void
     */
    public void setQbId(String qbId) {
        this.qbId = qbId;
    }

    /**
     * 设置Refreshtoken
     *
     * @param refreshToken Refreshtoken
     * @return void
     */
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @Override
    public String toString() {
        // The output includes both tokens in full, so anything that prints or logs this object
        // writes them out.
        return "AISDKAccount{" +
                "accountType=" + accountType +
                ", appId='" + appId + '\'' +
                ", openId='" + openId + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", qbId='" + qbId + '\'' +
                ", expireTime=" + expireTime +
                ", isNeedRefresh=" + isNeedRefresh +
                '}';
    }
}
