/*
 * Static helpers that read and write small values in Android SharedPreferences files chosen by
 * name, mostly "headset", with others such as "haoting", "phone", "collection", "headset_device",
 * "player" and "community". Most typed getters and setters delegate to the overloaded
 * setPreferences and getPreference pair near the end, so the file name, key and Java type chosen
 * there decide where a value lands. Writes go through Editor.commit, which writes to disk
 * synchronously before returning. A key must be read with the same type it was written with, since
 * SharedPreferences throws ClassCastException when a stored value has another type.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared Preference接口
 *
 */
public final class PreferenceUtils {
    /**
     * Separator for the id list kept under "NoBaiduLoginTipsAnymore" in the "haoting" file; an id
     * that contains it is split into pieces on read and never matches as a whole.
     */
    public static final String ACCOUNT_SEPARATOR = ",";

    /**
     * Shared Preference Field
     */
    private static final String FILE_NAME = "share_date"; // APP数据缓存文件名

    /**
     * 清空指定文件的sharedPerference
     *
     * @param context
     * @param fileName
     */
    public static void clearSearchHistory(Context context, String fileName) {
        // Every key in fileName is removed, not only search history.
        SharedPreferences sharedata = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor editor = sharedata.edit();
        editor.clear();
        // commit runs synchronously, so once this returns, later reads of the file see it empty
        // and each getter falls back to its own default value.
        editor.commit();
    }


    /**
     * 获取存储
     *
     * @param context
     * @return
     */
    public static Editor getEditor(Context context) {
        // Works on the default preferences file, which is separate from every named file used
        // elsewhere in this class; the returned editor holds changes until the caller calls commit
        // or apply on it.
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    /**
     * 获取存储
     *
     * @param context
     * @return
     */
    public static SharedPreferences getPreferences(Context context) {
        // Same default file that getEditor edits, so values committed through that editor are read
        // back here.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 按值的类型保存参数到缓存文件
     *
     * @param context
     * @param key
     * @param value
     */
    public static void setParam(Context context, String key, Object value) {
        // The branch is picked from the runtime class's simple name, so a null value throws
        // NullPointerException here. Passing 5 autoboxes to Integer and takes the putInt branch;
        // any other type, such as Double, matches no branch and the commit below writes nothing
        // new.
        String type = value.getClass().getSimpleName();
        // FILE_NAME is "share_date", the same file getSoundBoxLoginAccount reads.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();

        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }

        editor.commit();
    }

    /**
     * 按默认值的类型从缓存文件读取参数，类型不支持时返回null
     *
     * @param context
     * @param key
     * @param defaultObject
     * @return
     */
    public static Object getParam(Context context, String key, Object defaultObject) {
        // Same dispatch as setParam but on the default's class: a default of 0L reads with
        // getLong, while a default of 0 reads with getInt and throws ClassCastException if the key
        // holds a long. A null default throws NullPointerException here.
        String type = defaultObject.getClass().getSimpleName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                FILE_NAME, Context.MODE_PRIVATE);
        if ("String".equals(type)) {
            return sharedPreferences.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            return sharedPreferences.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            return sharedPreferences.getLong(key, (Long) defaultObject);
        }
        // Reached for any other default type, such as a Double, so callers must null-check and
        // cast the Object result.
        return null;
    }

    //<editor-fold desc="生成底部logo">

    public static void setShowBottomLogoImg(Context context, String value) {
        // The logo and show-image strings share the "headset" file; their getters return "" until
        // something is saved.
        setPreferences(context, "headset", "logo", value);
    }

    public static void setShowImg(Context context, String value) {
        setPreferences(context, "headset", "showimg", value);
    }

    public static String getShowBottomLogo(Context context) {
        return getPreference(context, "headset", "logo", "");
    }

    public static String getShowImg(Context context) {
        return getPreference(context, "headset", "showimg", "");
    }
    //</editor-fold>

    //<editor-fold desc="商城地址">

    public static void saveMallUrl(Context context, String value) {
        // Stored as a plain string; getMallUrl returns "" until this is called, so callers must
        // handle an empty address.
        setPreferences(context, "headset", "biuMallUrl", value);
    }

    /**
     * 获取存储的商城地址
     *
     * @param context
     * @return
     */
    public static String getMallUrl(Context context) {
        return getPreference(context, "headset", "biuMallUrl", "");
    }
    //</editor-fold>

    //<editor-fold desc="手机录音权限">

    /**
     * 获取当前权限是否被禁止
     *
     * @param context
     */
    public static boolean isRefuseRecordAudioPermission(Context context) {
        // Defaults to false, so the permission counts as not refused until
        // setRefuseRecordAudioPermission stores true; the other permission pairs below follow the
        // same pattern, each with its own key.
        return getPreference(context, "headset", "isRefuseRecordAudio", false);
    }

    /**
     * 设置当前权限是否被禁止
     *
     * @param isRefuse true:禁止，false:开启
     */
    public static void setRefuseRecordAudioPermission(Context context, boolean isRefuse) {
        setPreferences(context, "headset", "isRefuseRecordAudio", isRefuse);
    }
    //</editor-fold>

    //<editor-fold desc="手机日历权限">

    /**
     * 获取当前权限是否被禁止
     *
     * @param context
     */
    public static boolean isRefuseCalendarPermission(Context context) {
        return getPreference(context, "headset", "isRefuseCalendar", false);
    }

    /**
     * 设置当前权限是否被禁止
     *
     * @param isRefuse true:禁止，false:开启
     */
    public static void setRefuseCalendarPermission(Context context, boolean isRefuse) {
        setPreferences(context, "headset", "isRefuseCalendar", isRefuse);
    }
    //</editor-fold>

    //<editor-fold desc="手机电话权限">

    /**
     * 获取当前权限是否被禁止
     *
     * @param context
     */
    public static boolean isRefusePhoneStatePermission(Context context) {
        return getPreference(context, "headset", "isRefusePhoneState", false);
    }

    /**
     * 设置当前权限是否被禁止
     *
     * @param isRefuse true:禁止，false:开启
     */
    public static void setRefusePhoneStatePermission(Context context, boolean isRefuse) {
        setPreferences(context, "headset", "isRefusePhoneState", isRefuse);
    }
    //</editor-fold>

    //<editor-fold desc="手机电话拨打权限">

    /**
     * 获取当前权限是否被禁止
     *
     * @param context
     */
    public static boolean isRefuseCallPhonePermission(Context context) {
        return getPreference(context, "headset", "isRefuseCallPhone", false);
    }

    /**
     * 设置当前权限是否被禁止
     *
     * @param isRefuse true:禁止，false:开启
     */
    public static void setRefuseCallPhonePermission(Context context, boolean isRefuse) {
        setPreferences(context, "headset", "isRefuseCallPhone", isRefuse);
    }
    //</editor-fold>

    //<editor-fold desc="手机外部读写权限">

    /**
     * 获取当前权限是否被禁止
     * @param context
     */
    public static boolean isRefuseExternalStoragePermission(Context context) {
        return getPreference(context, "headset", "isRefuseExternalStorage", false);
    }

    /**
     * 设置当前权限是否被禁止
     * @param isRefuse true:禁止，false:开启
     */
    public static void setRefuseExternalStoragePermission(Context context, boolean isRefuse) {
        setPreferences(context, "headset", "isRefuseExternalStorage", isRefuse);
    }
    //</editor-fold>

    //<editor-fold desc="手机照相权限">

    /**
     * 获取当前权限是否被禁止
     *
     * @param context
     */
    public static boolean isRefuseCameraPermission(Context context) {
        return getPreference(context, "headset", "isRefuseCamera", false);
    }

    /**
     * 设置当前权限是否被禁止
     *
     * @param isRefuse true:禁止，false:开启
     */
    public static void setRefuseCameraPermission(Context context, boolean isRefuse) {
        setPreferences(context, "headset", "isRefuseCamera", isRefuse);
    }

    /**
     * 设置第一次请求相机权限
     *
     */
    public static void setFirstRequestFeedbackCamera(Context context,boolean isFirstRequest) {
        // The Feedback and Head flags for camera and album use four distinct keys, so marking one
        // request as done leaves the other three unchanged.
        setPreferences(context, "headset", "isFirstRequestFeedbackCamera", isFirstRequest);
    }

    /**
     * 判断是否第一次请求相机权限
     *
     */
    public static boolean isFirstRequestFeedbackCamera(Context context) {
        // Returns true until false has been stored, so on a fresh install this request counts as
        // the first.
        return getPreference(context, "headset", "isFirstRequestFeedbackCamera", true);
    }

    /**
     * 设置第一次请求相册权限
     *
     */
    public static void setFirstRequestFeedbackAlbum(Context context,boolean isFirstRequest) {
        setPreferences(context, "headset", "isFirstRequestFeedbackAlbum", isFirstRequest);
    }

    /**
     * 判断是否第一次请求相册权限
     *
     */
    public static boolean isFirstRequestFeedbackAlbum(Context context) {
        return getPreference(context, "headset", "isFirstRequestFeedbackAlbum", true);
    }
    /**
     * 设置第一次请求相机权限
     *
     */
    public static void setFirstRequestHeadCamera(Context context,boolean isFirstRequest) {
        setPreferences(context, "headset", "isFirstRequestHeadCamera", isFirstRequest);
    }

    /**
     * 判断是否第一次请求相机权限
     *
     */
    public static boolean isFirstRequestHeadCamera(Context context) {
        return getPreference(context, "headset", "isFirstRequestHeadCamera", true);
    }

    /**
     * 设置第一次请求相册权限
     *
     */
    public static void setFirstRequestHeadAlbum(Context context,boolean isFirstRequest) {
        setPreferences(context, "headset", "isFirstRequestHeadAlbum", isFirstRequest);
    }

    /**
     * 判断是否第一次请求相册权限
     *
     */
    public static boolean isFirstRequestHeadAlbum(Context context) {
        return getPreference(context, "headset", "isFirstRequestHeadAlbum", true);
    }

    //</editor-fold>

    //<editor-fold desc="手机定位权限">

    /**
     * 获取当前权限是否被禁止
     *
     * @param context
     */
    public static boolean isRefuseLocationPermission(Context context) {
        return getPreference(context, "headset", "isRefuseLocation", false);
    }

    /**
     * 设置当前权限是否被禁止
     *
     * @param isRefuse true:禁止，false:开启
     */
    public static void setRefuseLocationPermission(Context context, boolean isRefuse) {
        setPreferences(context, "headset", "isRefuseLocation", isRefuse);
    }
    //</editor-fold>

    //<editor-fold desc="手机通讯录权限">

    /**
     * 获取当前权限是否被禁止
     *
     * @param context
     */
    public static boolean isRefuseContactsPermission(Context context) {
        return getPreference(context, "headset", "isRefuseContacts", false);
    }

    /**
     * 设置当前权限是否被禁止
     *
     * @param isRefuse true:禁止，false:开启
     */
    public static void setRefuseContactsPermission(Context context, boolean isRefuse) {
        setPreferences(context, "headset", "isRefuseContacts", isRefuse);
    }
    //</editor-fold>

    //<editor-fold desc="首次初始化弹框标志">

    /**
     * 首次初始化弹框标志
     *
     * @param context
     * @param firstInitialDialog
     */
    public static void setFirstInitialDialog(Context context, boolean firstInitialDialog) {
        setPreferences(context, "headset", "isFirstInitialDialog", firstInitialDialog);
    }

    /**
     * 获取首次初始化弹框标志
     *
     * @param context
     * @return
     */
    public static boolean isFirstInitialDialog(Context context) {
        // Defaults to true, so the flag reads as set on first launch until
        // setFirstInitialDialog(context, false) is committed.
        return getPreference(context, "headset", "isFirstInitialDialog", true);
    }

    //</editor-fold>

    //<editor-fold desc="悬浮窗已经不再提示">

    /**
     * 保存 是否不再提示悬浮窗授权的标识
     *
     * @param context
     * @param isNoMore 是否
     */
    public static void setNeverShowFloatingPermissionTips(Context context, boolean isNoMore) {
        setPreferences(context, "headset", "neverShowFloatingPermissionTips", isNoMore);
    }

    /**
     * 获取 是否不再提示悬浮窗授权的标识
     *
     * @param context
     */
    public static boolean isNeverShowFloatingPermissionTips(Context context) {
        // false by default, so the floating-window tips keep showing until true is stored.
        return getPreference(context, "headset", "neverShowFloatingPermissionTips", false);
    }

    //<editor-fold desc="存储/获取未登录/拌机不再提示登录openId">

    public static boolean isNoBaiduLoginTipsAnymore(Context context, String uuid) {
        // Reads the comma-joined id list and checks for an exact match: stored "a1,b2" gives true
        // for "b2" and false for "b" or " b2", since trim only removes spaces at the ends of the
        // whole string. An empty list or empty uuid returns false without splitting.
        String nums = getNoBaiduLoginTipsAnymore(context).trim();
        if (!TextUtils.isEmpty(nums) && !TextUtils.isEmpty(uuid)) {
            String[] arrayNums = nums.split(ACCOUNT_SEPARATOR);
            if (null != arrayNums && arrayNums.length > 0) {
                for (int i = 0; i < arrayNums.length; i++) {
                    if (uuid.equals(arrayNums[i])) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 存储/追加未登录/拌机不再提示登录openId
     *
     * @param context
     * @param buleToothId
     */
    public static void saveNoBaiduLoginTipsAnymore(Context context, String buleToothId) {
        // Appends rather than replaces: stored "a1" plus "b2" becomes "a1,b2". Nothing checks for
        // duplicates, so saving "a1" again gives "a1,b2,a1", which the lookup still treats as a
        // match; an empty stored list takes the id alone, so no leading separator is written.
        String buleToothInfoNums = getNoBaiduLoginTipsAnymore(context).trim();
        if (!TextUtils.isEmpty(buleToothInfoNums)) {
            buleToothInfoNums += ACCOUNT_SEPARATOR + buleToothId;

            setPreferences(context, "haoting", "NoBaiduLoginTipsAnymore", buleToothInfoNums);
        } else {
            setPreferences(context, "haoting", "NoBaiduLoginTipsAnymore", buleToothId);
        }
    }

    public static String getNoBaiduLoginTipsAnymore(Context context) {
        // Lives in the "haoting" file, not "headset", so clearing "headset" keeps this list.
        return getPreference(context, "haoting", "NoBaiduLoginTipsAnymore", "");
    }
    //</editor-fold>

    //</editor-fold>

    //<editor-fold desc="唤醒后是否唤醒反馈">

    /**
     * 保存 唤醒后是否唤醒反馈标识
     *
     * @param context
     * @param isNeed 是否
     */
    public static void setNeedWakeupFeedback(Context context, boolean isNeed) {
        setPreferences(context, "headset", "isNeedWakeupFeedback", isNeed);
    }

    /**
     * 获取 唤醒后是否唤醒反馈标识
     *
     * @param context
     */
    public static boolean isNeedWakeupFeedback(Context context) {
        // Defaults to true, so wakeup feedback counts as needed until false is stored.
        return getPreference(context, "headset", "isNeedWakeupFeedback", true);
    }

    //</editor-fold>

    //<editor-fold desc="自玩设备第一次跳转指令说明页面">

    /**
     * 标记已阅读添加设备提示
     *
     * @param context
     */
    public static void setReadAddDeviceTips(Context context) {
        // This setter only stores true; turning the flag back off needs a direct setPreferences
        // call or clearing the "haoting" file.
        setPreferences(context, "haoting", "isReadAddDeviceTips", true);
    }

    /**
     * 是否已阅读添加设备提示
     *
     * @param context
     */
    public static boolean isReadAddDeviceTips (Context context) {
        return getPreference(context, "haoting", "isReadAddDeviceTips", false);
    }
    //</editor-fold>

    //<editor-fold desc="语音权限">
    /**
     * 第一次请求语音权限
     * @param context
     * @param isFirstRequestVUIPermission:true:第一次；false:已经请求过
     */
    public static void setFirstRequestVUIPermission(Context context, boolean isFirstRequestVUIPermission) {
        setPreferences(context, "headset", "isFirstRequestVUIPermission", isFirstRequestVUIPermission);
    }

    /**
     * 第一次请求语音权限
     * @param context
     */
    public static boolean isFirstRequestVUIPermission(Context context) {
        // Defaults to true, so the voice permission request counts as the first until false is
        // stored.
        return getPreference(context, "headset", "isFirstRequestVUIPermission", true);
    }
    //</editor-fold>

    //<editor-fold desc="APP登录后的信息">
    public static long getTokenExpireTime(Context context) {
        // The 0L literal selects the long overload of getPreference, matching the long that
        // setTokenExpireTime stores; an int default here would throw ClassCastException. 0 is
        // returned when no expiry has been saved.
        return getPreference(context, "headset", "BJDEV-TK-EXPIRE", 0L);
    }

    public static void setTokenExpireTime(Context context, long token) {
        setPreferences(context, "headset", "BJDEV-TK-EXPIRE", token);
    }

    public static String getToken(Context context) {
        // Token and expiry sit under separate keys and each setter commits on its own, so callers
        // that need both consistent should write them one right after the other.
        return getPreference(context, "headset", "BJDEV-TK", "");
    }

    public static void setToken(Context context, String token) {
        setPreferences(context, "headset", "BJDEV-TK", token);
    }

    public static String getPhoneId(Context context) {
        return getPreference(context, "headset", "phoneId", "");
    }

    public static void setPhoneId(Context context, String phoneId) {
        setPreferences(context, "headset", "phoneId", phoneId);
    }

    public static String getPhoneUUID(Context context) {
        // Reads the "phone" file directly instead of via getPreference, with the same result as
        // getPreference(context, "phone", "phone_UUID", "").
        SharedPreferences preferences = context.getSharedPreferences("phone", Activity.MODE_PRIVATE);
        return preferences.getString("phone_UUID", "");
    }

    public static void setPhoneUUID(Context context, String phoneNum) {
        setPreferences(context, "phone", "phone_UUID", phoneNum);
    }

    public static String getNewsUnReadCount(Context context) {
        // The unread count is kept as a String, so callers parse it themselves and must handle the
        // "" default.
        return getPreference(context, "headset", "newsUnReadCount", "");
    }

    public static void setNewsUnReadCount(Context context, String newsUnReadCount) {
        setPreferences(context, "headset", "newsUnReadCount", newsUnReadCount);
    }

    public static String getFirmwareAlreadyNotifyMap(Context context) {
        // Kept as one string; how the map inside it is encoded is left to the callers.
        return getPreference(context, "headset", "firmwareAlreadyNotifyMap", "");
    }

    public static void setFirmwareAlreadyNotifyMap(Context context, String firmwareAlreadyNotifyMap) {
        setPreferences(context, "headset", "firmwareAlreadyNotifyMap", firmwareAlreadyNotifyMap);
    }

    public static String getAppAlreadyNotifyVersion(Context context) {
        return getPreference(context, "headset", "appAlreadyNotifyVersion", "");
    }

    public static void setAppAlreadyNotifyVersion(Context context, String version) {
        setPreferences(context, "headset", "appAlreadyNotifyVersion", version);
    }

    public static boolean getShowSwitchDeviceTips(Context context) {
        // Defaults to true, so the switch-device tips show until false is stored.
        return getPreference(context, "headset", "showSwitchDeviceTips", true);
    }

    public static void setShowSwitchDeviceTips(Context context, boolean showSwitchDeviceTips) {
        setPreferences(context, "headset", "showSwitchDeviceTips", showSwitchDeviceTips);
    }

    public static String getGender(Context context) {
        return getPreference(context, "headset", "gender", "");
    }

    public static void setGender(Context context, String gender) {
        setPreferences(context, "headset", "gender", gender);
    }

    public static String getBirthday(Context context) {
        return getPreference(context, "headset", "birthday", "");
    }

    public static void setBirthday(Context context, String birthday) {
        setPreferences(context, "headset", "birthday", birthday);
    }

    public static String getDisplayName(Context context) {
        return getPreference(context, "headset", "displayName", "");
    }

    public static void setDisplayName(Context context, String displayName) {
        setPreferences(context, "headset", "displayName", displayName);
    }

    public static String getContactPhone(Context context) {
        // Saved data is found only by this exact key string, so it must stay as written, in both
        // the getter and the setter.
        return getPreference(context, "headset", "contacts_nummber", "");
    }

    public static void setContactPhone(Context context, String contactPhone) {
        setPreferences(context, "headset", "contacts_nummber", contactPhone);
    }

    public static String getLoginMethod(Context context) {
        return getPreference(context, "headset", "loginMethod", "");
    }

    public static void setLoginMethod(Context context, String loginMethod) {
        setPreferences(context, "headset", "loginMethod", loginMethod);
    }

    public static String getLoginAccount(Context context) {
        return getPreference(context, "headset", "loginAccount", "");
    }

    public static void setLoginAccount(Context context, String loginAccount) {
        setPreferences(context, "headset", "loginAccount", loginAccount);
    }

    public static String getCustNum(Context context) {
        return getPreference(context, "headset", "custNum", "");
    }

    public static void setCustNum(Context context, String custNum) {
        setPreferences(context, "headset", "custNum", custNum);
    }

    public static String getPhone(Context context) {
        return getPreference(context, "headset", "phone", "");
    }

    public static String getNickname(Context context) {
        return getPreference(context, "headset", "nickname", "");
    }

    public static void setNickname(Context context, String nickname) {
        setPreferences(context, "headset", "nickname", nickname);
    }

    public static String getHeadImg(Context context) {
        return getPreference(context, "headset", "headimg", "");
    }

    public static void setHeadImg(Context context, String headImgPath) {
        setPreferences(context, "headset", "headimg", headImgPath);
    }

    public static String getEbuyAccount(Context context) {
        return getPreference(context, "headset", "account", "");
    }

    public static void setEbuyAccount(Context context, String ebuyAccount) {
        setPreferences(context, "headset", "account", ebuyAccount);

        // Also overwrites loginAccount; setPhone does the same, so loginAccount holds whichever of
        // the two was set last.
        setLoginAccount(context, ebuyAccount);
    }

    public static void setPhone(Context context, String phone) {
        setPreferences(context, "headset", "phone", phone);

        // Same loginAccount overwrite as setEbuyAccount, so phone login and ebuy login share one
        // loginAccount slot.
        setLoginAccount(context, phone);
    }
    //</editor-fold>

    //<editor-fold desc="APP检测更新">

    /**
     * 获取上次忽略的应用版本名
     *
     * @param context 应用上下文引用
     * @return 上次忽略的应用版本名
     */
    public static String getIgnoreAppNewVersion(Context context) {
        return getPreference(context, "headset", "ignoreAppNewVersion", "");
    }

    /**
     * 判断版本号是否与上次忽略的版本相同
     *
     * @param context
     * @param versionName
     * @return
     */
    public static boolean isIgnoredVersion(Context context, String versionName) {
        // Exact string compare with the saved name; with nothing saved the stored value is "", so
        // an empty versionName counts as ignored while a null versionName never does.
        return getIgnoreAppNewVersion(context).equals(versionName);
    }

    /**
     * 存储应用启动后更新提醒存储忽略的最后更新版本
     *
     * @param context
     * @param versionName
     */
    public static void saveIgnoreAppNewVersion(Context context, String versionName) {
        setPreferences(context, "headset", "ignoreAppNewVersion", versionName);
    }
    //</editor-fold>

    //<editor-fold desc="APP升级提醒">

    /**
     * 获取需要该用户重新登录的dialog是否已经展示过
     * @param context
     * @return
     */
    public static boolean isDialogShownForUpdateToHaoting (Context context) {
        // Defaults to false, so the re-login dialog counts as not yet shown until
        // setDialogIsShownForUpdateToHaoting stores true.
        return getPreference(context, "headset", "dialogShownForUpdateToHaoting", false);
    }

    /**
     * 存储需要该用户重新登录的dialog是否已经展示过的标识
     * @param context
     * @param flag
     */
    public static void setDialogIsShownForUpdateToHaoting (Context context, boolean flag) {
        setPreferences(context, "headset", "dialogShownForUpdateToHaoting", flag);
    }

    /**
     * 获取上次强制升级提醒的时间
     *
     * @return 时间
     */
    public static long getLastAppUpdateReminderTime(Context context) {
        // -1 is returned when no reminder time has been saved; saved times are milliseconds since
        // the epoch from System.currentTimeMillis, so a caller can test for -1 before computing
        // elapsed time.
        return getPreference(context, "headset", "lastAppUpdateReminderTime", -1l);
    }

    /**
     * 获取最后来更新提醒的版本名
     *
     * @return
     */
    public static String getLastAppUpdateRemindedVersion(Context context) {
        return getPreference(context, "headset", "lastAppUpdateReminderVersion", "");
    }

    /**
     * 判断版本号是否与最后提示更新的版本一样
     *
     * @param context        应用上下文引用
     * @param lastAppVersion 应用最新版本名称
     * @return 是否一样
     */
    public static boolean isLastAppUpdateRemindedVersion(Context context, String lastAppVersion) {
        // Compares exactly against a "" default, with the same empty and null cases as
        // isIgnoredVersion.
        return getLastAppUpdateRemindedVersion(context).equals(lastAppVersion);
    }

    /**
     * 存储应用强制升级提醒最后提示更新版本
     *
     * @param context        应用上下文引用
     * @param lastAppVersion 应用最新版本名称
     */
    public static void saveLastAppUpdateReminderVersion(Context context, String lastAppVersion) {
        setPreferences(context, "headset", "lastAppUpdateReminderVersion", lastAppVersion);
    }


    /**
     * 存储上次强制升级提醒的时间
     *
     * @param context 应用上下文引用
     */
    public static void saveLastAppUpdateReminderTime(Context context) {
        // Stores the current wall-clock time in milliseconds; the long overload of setPreferences
        // is chosen because currentTimeMillis returns long.
        setPreferences(context, "headset", "lastAppUpdateReminderTime", System.currentTimeMillis());
    }

    /**
     * 存储上次强制升级提醒的时间和版本
     *
     * @param context        应用上下文引用
     * @param lastAppVersion 存储的最后版本名
     */
    public static void saveLastAppUpdateReminderTimeAndVersion(Context context, String lastAppVersion) {
        // Time and version go in two separate commits, time first, each a separate synchronous
        // disk write.
        saveLastAppUpdateReminderTime(context);
        saveLastAppUpdateReminderVersion(context, lastAppVersion);
    }

    //</editor-fold>

    //<editor-fold desc="玩家信息">
    public static long getCollectionUpdateTime(Context context, int type) {
        // Each type gets its own key by appending the number, so type 3 reads "updateTime-type3";
        // 0 is returned when nothing was stored for that type.
        return getPreference(context, "collection", "updateTime-type" + type, 0L);
    }

    public static void setCollectionUpdateTime(Context context, int type, long updateTime) {
        setPreferences(context, "collection", "updateTime-type" + type, updateTime);
    }

    public static String getLastCollectionCustNum(Context context) {
        return getPreference(context, "collection", "lastCollectionCustNum", "");
    }

    public static void setLastCollectionCustNum(Context context, String currentCustNum) {
        setPreferences(context, "collection", "lastCollectionCustNum", currentCustNum);
    }

    public static String getSupportedDevices(Context context) {
        return getPreference(context, "headset_device", "supportedDevices", "");
    }

    public static void setSupportedDevices(Context context, String supportedDevices) {
        setPreferences(context, "headset_device", "supportedDevices", supportedDevices);
    }

    public static String getSupportedDevicesVersion(Context context) {
        return getPreference(context, "headset_device", "supportedDevicesVersion", "");
    }

    public static void setSupportedDevicesVersion(Context context, String supportedDevicesVersion) {
        setPreferences(context, "headset_device", "supportedDevicesVersion", supportedDevicesVersion);
    }

    public static String getLastConnectedDevice(Context context) {
        return getPreference(context, "headset_device", "lastConnectedDevice", "");
    }

    public static void setLastConnectedDevice(Context context, String deviceModel) {
        setPreferences(context, "headset_device", "lastConnectedDevice", deviceModel);
    }

    public static String getCloudBoundedDevices(Context context, String deviceModel) {
        // The key joins prefix and model, so model "M1" reads "cloudBoundedDevices-M1"; a null
        // model becomes "cloudBoundedDevices-null" through string concatenation.
        return getPreference(context, "headset_device", "cloudBoundedDevices-" + deviceModel, "");
    }

    public static void setCloudBoundedDevices(Context context, String deviceModel, String cloudBoundedDevices) {
        setPreferences(context, "headset_device", "cloudBoundedDevices-" + deviceModel, cloudBoundedDevices);
    }

    public static String getCloudBoundedDevicesVersion(Context context) {
        return getPreference(context, "headset_device", "cloudBoundedDevicesVersion", "");
    }

    public static void setCloudBoundedDevicesVersion(Context context, String cloudBoundedDevicesVersion) {
        setPreferences(context, "headset_device", "cloudBoundedDevicesVersion", cloudBoundedDevicesVersion);
    }

    public static String getThirdPartyDevices(Context context, String deviceModel) {
        return getPreference(context, "headset_device", "thirdPartyDevices-" + deviceModel, "");
    }

    public static void setThirdPartyDevices(Context context, String deviceModel, String thirdPartyDevices) {
        setPreferences(context, "headset_device", "thirdPartyDevices-" + deviceModel, thirdPartyDevices);
    }

    public static boolean isThirdPartyNewDeviceNotify(Context context, String deviceModel) {
        // Kept in the "thirdPartyDevice" file, apart from "headset_device"; defaults to true, so
        // each model notifies until false is stored for that model.
        return getPreference(context, "thirdPartyDevice", "newDeviceNotify-" + deviceModel, true);
    }

    public static void setThirdPartyNewDeviceNotify(Context context, String deviceModel, boolean notify) {
        setPreferences(context, "thirdPartyDevice", "newDeviceNotify-" + deviceModel, notify);
    }

    public static String getCurrentCloudBoundedDeviceInfoDeviceModel(Context context) {
        return getPreference(context, "headset", "currentDeviceModel", "");
    }

    public static void setCurrentCloudBoundedDeviceInfoDeviceModel(Context context, String deviceModel) {
        setPreferences(context, "headset", "currentDeviceModel", deviceModel);
    }

    public static String getPageTemplate(Context context, String stationGroupType) {
        // The file name itself varies: "headset_page" plus stationGroupType, so group "A" opens
        // file "headset_pageA", while the key is always "mainPageTemplate".
        return getPreference(context, "headset_page" + stationGroupType, "mainPageTemplate", "");
    }

    public static void setPageTemplate(Context context, String pageTemplate, String stationGroupType) {
        // Argument order differs from getPageTemplate: the template comes before the group type
        // here, and swapping them writes the group name into a file named after the template.
        setPreferences(context, "headset_page" + stationGroupType, "mainPageTemplate", pageTemplate);
    }

    public static String getPlayerAutoStopSetting(Context context) {
        return getPreference(context, "player", "playerAutoStopSetting", "");
    }

    public static void setPlayerAutoStopSetting(Context context, String playerAutoStopSetting) {
        setPreferences(context, "player", "playerAutoStopSetting", playerAutoStopSetting);
    }

    public static String getSoundBoxLoginAccount(Context context) {
        // Reads the "share_date" file that FILE_NAME names, so a value written by setParam under
        // "login_account" is visible here; no typed setter in this class writes that key.
        return getPreference(context, "share_date", "login_account", "");
    }

    public static String getUserAccount(Context context) {
        // The "ucm_" keys live in "haoting", apart from the "headset" account fields above.
        return getPreference(context, "haoting", "ucm_user_account", "");
    }

    public static void setUserAccount(Context context, String value) {
        setPreferences(context, "haoting", "ucm_user_account", value);
    }

    public static void setAutToken(Context context, String value) {
        setPreferences(context, "haoting", "ucm_aut_token", value);
    }

    public static String getAutToken(Context context) {
        return getPreference(context, "haoting", "ucm_aut_token", "");
    }

    public static void setHxUid(Context context, String value) {
        setPreferences(context, "haoting", "ucm_hx_uid", value);
    }

    public static String getHxUid(Context context) {
        return getPreference(context, "haoting", "ucm_hx_uid", "");
    }

    public static void setUserUuid(Context context, String value) {
        setPreferences(context, "haoting", "ucm_user_uuid", value);
    }

    public static String getUserUuid(Context context) {
        return getPreference(context, "haoting", "ucm_user_uuid", "");
    }
    //</editor-fold>

    //<editor-fold desc="白名单">

    /**
     * 获取当前设备白名单开关状态
     *
     * @param context
     */
    public static boolean getWhiteList(Context context) {
        // Defaults to true, so the switch reads as on until false is saved under "visibility".
        return getPreference(context, "headset", "visibility", true);
    }

    /**
     * 保存当前设备白名单开关状态
     *
     * @param visibility true:开启，false:关闭
     */
    public static void setWhiteList(Context context, boolean visibility) {
        setPreferences(context, "headset", "visibility", visibility);
    }

    //</editor-fold>

    //<editor-fold desc="用户协议">

    /**
     * 设置用户协议是否同意
     * @param agree true:同意
     */
    public static void setUserAgree(Context context, boolean agree) {
        setPreferences(context, "headset", "privacyPolicyIsAgree", agree);
    }

    /**
     * 获取当前用户是否同意用户协议
     * @return
     */
    public static boolean isUserAgree(Context context) {
        // Defaults to false, so agreement holds only after setUserAgree(context, true) has been
        // committed.
        return getPreference(context, "headset", "privacyPolicyIsAgree", false);
    }

    /**
     * 设置隐私协议列表
     * @param privacyPolicy
     */
    public static void setPrivacyPolicyList(Context context, String privacyPolicy) {
        setPreferences(context, "headset", "privacyPolicyList", privacyPolicy);
    }

    /**
     * 获取隐私协议列表
     * @param context
     * @return
     */
    public static String getPrivacyPolicyList(Context context) {
        return getPreference(context, "headset", "privacyPolicyList", "");
    }

    //</editor-fold>

    //<editor-fold desc="登录快速通道">
    /**
     * 记录用户登录通道记录
     * @param loginButton 登录通道名
     */
    public static void recordLoginButton (Context context, String loginButton) {
        setPreferences(context, "headset", "loginButton", loginButton);
    }

    public static String getRecordLoginButton (Context context) {
        return getPreference(context, "headset", "loginButton", "");
    }

    //</editor-fold>

    //<editor-fold desc="存储">

    /**
     * 存储字符串
     *
     * @param preference
     * @param key
     * @param value
     */
    public static void setPreferences(Context context, String preference, String key, String value) {
        // Opens the named file, puts one string and commits; the overloads below do the same for
        // int, long and boolean, and Java picks among them by the static type of value, so a long
        // literal needs the L suffix to reach putLong.
        SharedPreferences preferences = context.getSharedPreferences(preference, Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit blocks until the write finishes; its boolean result is not passed back to the
        // caller.
        editor.commit();
    }
    //</editor-fold>

    //<editor-fold desc="存储/读取">

    /**
     * 存储整数
     *
     * @param preference
     * @param key
     * @param value
     */
    public static void setPreferences(Context context, String preference, String key, int value) {
        // A key written through this int overload must later be read with an int default, or
        // getPreference throws ClassCastException.
        SharedPreferences preferences = context.getSharedPreferences(preference, Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void setPreferences(Context context, String preference, String key, long value) {
        SharedPreferences preferences = context.getSharedPreferences(preference, Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void setPreferences(Context context, String preference, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(preference, Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getPreference(Context context, String preference, String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(preference, Activity.MODE_PRIVATE);
        // defaultValue is returned only when the key is absent; a key stored with another type
        // throws ClassCastException instead of falling back.
        return preferences.getBoolean(key, defaultValue);
    }

    public static String getPreference(Context context, String preference, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(preference, Activity.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    public static int getPreference(Context context, String preference, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(preference, Activity.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    public static long getPreference(Context context, String preference, String key, long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(preference, Activity.MODE_PRIVATE);
        return preferences.getLong(key, defaultValue);
    }
    //</editor-fold>

    public static void setDataList(Context context, String tag, String datalistTag, List<String> datalist) {
        SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // The early return leaves the file untouched, so a null or empty list does not erase a
        // previously saved list; the editor created above is dropped without a commit.
        if (null == datalist || datalist.size() <= 0) {
            return;
        }
        Gson gson = new Gson();
        String json = gson.toJson(datalist);
        // clear() is applied before the put within this one edit, so after commit the tag file
        // holds only this JSON entry and any other keys in it are removed. For example, ["a","b"]
        // is stored as the JSON text ["a","b"].
        editor.clear();
        editor.putString(datalistTag, json);
        editor.commit();
    }


    public static List<String> getDataList(Context context, String tag, String datalistTag) {
        SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        List<String> datalist = new ArrayList<String>();
        // The null default separates a missing key from a stored value; with no key an empty
        // ArrayList is returned.
        String json = sp.getString(datalistTag, null);
        if (null == json) {
            return datalist;
        }
        Gson gson = new Gson();
        //使用TypeToken将gson转化成需要的类型
        datalist = gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        // Gson builds the list from the JSON array; the TypeToken supplies List<String> as the
        // target type, since a plain List.class would not carry the element type.
        return datalist;
    }

    public static void saveStringList(Context context, String tag, String datalistTag, List<String> datalist) {
        SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // The count goes under the fixed key "numbers", shared by every list saved in the same
        // file whatever its datalistTag, and items go under datalistTag plus index: tag "x" with
        // ["a","b"] gives numbers=2, x0="a", x1="b". A null list throws NullPointerException here.
        editor.putInt("numbers", datalist.size());
        // Old items are not removed, so saving ["c"] after the example above leaves x1="b" in the
        // file; getStringList skips it because numbers is now 1.
        for (int i = 0; i < datalist.size(); i++) {
            editor.putString(datalistTag + i, datalist.get(i));
        }
        editor.commit();
    }

    public static List<String> getStringList(Context context, String tag, String datalistTag) {
        List<String> datalist = new ArrayList<String>();
        SharedPreferences sp = context.getSharedPreferences(tag, Context.MODE_PRIVATE);
        // A missing count yields 0 and an empty list; an index key that is absent within the count
        // adds null to the list.
        int numbers = sp.getInt("numbers", 0);
        for (int i = 0; i < numbers; i++) {
            datalist.add(sp.getString(datalistTag + i, null));
        }
        return datalist;
    }
    public static String[] getCommunityFollowNewContentId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("community", Activity.MODE_PRIVATE);
        // The default is the separator itself, and String.split drops trailing empty strings, so
        // with nothing saved the result is an empty array. Stored "a::::b" gives ["a","b"],
        // "a::::" gives ["a"], and "::::b" gives ["","b"], so index 1 is not always present.
        String newContentIds = preferences.getString("follow_new_contentid", "::::");
        return newContentIds.split("::::");
    }
    public static void setCommunityFollowNewContentId(Context context, String follow_contentid, String fans_contentid) {
        SharedPreferences preferences = context.getSharedPreferences("community", Activity.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Both ids are joined into one string with "::::" between them; a null argument becomes
        // the text "null", and an id that contains "::::" shifts the positions seen on read.
        editor.putString("follow_new_contentid", follow_contentid + "::::" + fans_contentid);
        editor.commit();
    }
}
