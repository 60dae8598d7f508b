/*
 * Holds shared constants for the common library: client and channel codes, app and signing key
 * values, an auth public key per environment, cookie names written at login, sound client ids and
 * key names for stored values. Every field is a static final literal, so Java inlines it into
 * callers and a changed value needs them recompiled.
 */
package com.mivaro.aiheadsethm.commonlib.utils;

/**
 * 常量工具类
 */

public class CommonlibConstant {

    /**
     * Both codes are strings rather than numbers, so long digit runs stay exact when sent.
     */
    public static final String CLIENT_TYPE = "1";
    public static final String LOGIN_CHANLE = "208000202043";


    /**
     * APP_CHANNEL's value equals its own name, so it serves as a key rather than a channel value.
     */
    public static final String APP_CHANNEL = "APP_CHANNEL";


    public static final String APP_KEY = "YOUR_APP_KEY";

    public static final String FPINTER_FACE_APP_CODE = "YOUR_FPINTER_FACE_APP_CODE";
    public static final String FPINTER_FACE_APP_KEY = "YOUR_FPINTER_FACE_APP_KEY";

    //测试Key
    public static final String PRE_SIGN_KEY = "YOUR_PRE_SIGN_KEY";
    /**
     * Each Base64 public key must stay character for character as given, since any edit changes
     * the key.
     */
    public static final String PRE_AUTH_PUBLIC_KEY = "MIGfMA0GCSwJCZy2CQXPYQVCA3MULGCJsUIZeIBbAzx3dOwBf3mnZUziPu4tr/b70D02FMJFPtVTgOi9sZ40jjMgWtSVb2NxHzlHoAsMLsphj/HIdvvswocnqiW2y820yjx7jnqNXXs8lWj3ny0689AxQxk3ypv+hWYtUvOGa2xq0y78OOiRapBBNJdrmOK9YZKdcVDH04bZQzFJFmGOZHYF";
    //线上Key
    public static final String PRD_SIGN_KEY = "YOUR_PRD_SIGN_KEY";
    public static final String PRD_AUTH_PUBLIC_KEY = "MIGfMA0GCSqYLYx9GRLDQFGYM9VMJGWVmCEZnTHRprUWEn8vPp7lXzGZQViydN7I4/4VdACFd1FTwOOJRP6GPWFPIo8eHAi6oQZ5eWLHsLJKehrvpDgldrXI2F9h7FVFIdESsAEH0Zucj/d0vhVlTgXWAxNEpdfSZN6Y9dRuptzO1SA8cENAP+v3McUXQEZ06xMcLquGcEt0EcpogbWZNLLA";

    // 登录cookie
    public static final String PREFS_LOGON_REM_ME = "ids_r_me";


    /**
     * 登录生成cookie的key集合
     */
    public static final String COOKIE_NAME_SNCNSTR = "sncnstr";
    public static final String COOKIE_NAME_TRADEMA = "tradeMA";
    public static final String COOKIE_NAME_TGCB = "TGCB";
    public static final String COOKIE_NAME_NICK = "nick";
    public static final String COOKIE_NAME_NICK2 = "nick2";
    public static final String COOKIE_NAME_CUSTLEVEL = "custLevel";
    public static final String COOKIE_NAME_LOGONSTATUS = "logonStatus";
    /**
     * This holds the same text, ids_r_me, as PREFS_LOGON_REM_ME, so both names point at one cookie
     * and must change together.
     */
    public static final String COOKIE_NAME_CUSTNO_IDS_R_ME = "ids_r_me";
    public static final String COOKIE_NAME_CUSTNO = "custno";
    public static final String COOKIE_NAME_SECURETOKEN = "secureToken";
    public static final String COOKIE_NAME_ROLLOUTLDC = "rolloutLdc";
    public static final String COOKIE_NAME_IDSLOGINUSERIDLASTTIME = "idsLoginUserIdLastTime";

    public static final String SOUND_CLIENT_ID = "YOUR_SOUND_CLIENT_ID";
    public static final String SOUND_MINI_CLIENT_ID = "YOUR_SOUND_MINI_CLIENT_ID";
    public static final String SOUND_CLOCK_CLIENT_ID = "YOUR_SOUND_CLOCK_CLIENT_ID";

    public static final String Soundbox_Manage_Bean = "SoundboxManageBean";
    /**
     * 0x98 equals 152 in decimal.
     */
    public static final int RUQUEST_CODE_UNKNOW_SOURCE = 0x98;

    public static final String KEY_GO_TO_PAGE ="go_to_page";

    /**
     * Key lookups are case sensitive, and these keys mix styles such as TGC, authId and
     * DOWNLOAD_ID, so the exact text matters.
     */
    public static final String KEY_TGC = "TGC";
    public static final String KEY_AUTH_ID = "authId";
    public static final String KEY_DOWNLOAD_ID = "DOWNLOAD_ID";
    public static final String KEY_BAIDU_ACCESS_TOKEN = "BAIDU_ACCESS_TOKEN";
    public static final String KEY_BAIDU_USER_NAME = "BAIDU_USER_NAME";
    public static final String KEY_BAIDU_USER_ID = "BAIDU_USER_ID";
    public static final String KEY_DFP_TOKEN = "dfpToken";

}
