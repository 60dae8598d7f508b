/*
 * Collects compile-time constants shared across the app and nothing else: dotted action strings,
 * short extra keys, external package names and five integer upload-type codes. There are no
 * methods and no mutable state. Because every field is a static final String or int with a
 * constant initializer, Java inlines the value into each class that references it, so changing a
 * value only takes effect in classes that are recompiled. Matching is by exact, case-sensitive
 * string value, not by field name, so two fields holding the same text are indistinguishable once
 * sent.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

/**
 * <p>启动应用常用的activity地址<p>
 */
public class AppAddressUtils {
    
    /**
     * "com.mivaro.aiheadset" is a different string from this app's own "com.mivaro.aiheadsethm"
     * namespace. The two are not interchangeable.
     */
    public static final String PACKAGE_BIU_AIHEADSET = "com.mivaro.aiheadset";
    /**
     * These package names are matched as exact literals and share no prefix with the app's own
     * namespace, so a prefix check on ACTION_PREFIX never matches them.
     */
    public static final String PACKAGE_AMAP = "com.autonavi.minimap";
    public static final String PACKAGE_BAIDU_MAP = "com.baidu.BaiduMap";
    public static final String PACKAGE_QQ_MUSIC = "com.tencent.qqmusic";

    /**
     * No constant below is built from this prefix. Each action literal is written out in full, so
     * editing this value alone leaves every other action unchanged.
     */
    public static final String ACTION_PREFIX = "com.mivaro.aiheadsethm.action";

    /**
     * Extra keys are plain short strings. Two keys with the same text address the same bundle
     * entry, so a new key must not reuse an existing value in the same intent.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_MODEL = "model";


    /* ------------------------------------------------------- post service start ----------------------------------------------------- */
    /**
     *<p> 常见问题</p>
     */
    public static final String ACTION_COMMON_PROBLEM = "com.mivaro.aiheadsethm.action.COMMON_PROBLEM";

    /**
     * The submit, keep-alive and notification actions come in start/cancel pairs. A sender and its
     * receiver must use the same constant, since only the string value travels.
     */
    public static final String ACTION_SUBMIT_FEEDBACK = "com.mivaro.aiheadsethm.action.SUBMIT_FEEDBACK";
    public static final String ACTION_KEEP_ALIVE = "com.mivaro.aiheadsethm.action.KEEP_ALIVE";
    public static final String ACTION_CANCEL_KEEP_ALIVE = "com.mivaro.aiheadsethm.action.CANCEL_KEEP_ALIVE";
    public static final String ACTION_NOTIFICATION_SERVICE = "com.mivaro.aiheadsethm.action.NOTIFICATION_SERVICE";
    public static final String ACTION_CANCEL_NOTIFICATION = "com.mivaro.aiheadsethm.action.CANCEL_NOTIFICATION_SERVICE";
    public static final String ACTION_RECOGNITION_SERVICE = "com.mivaro.aiheadsethm.action.RECOGNITION";
    /**
     * Carries the name of the target service alongside one of the service actions above; its
     * meaning depends on the receiver reading this exact key.
     */
    public static final String EXTRA_SERVICE_NAME = "service_name";
    
   
    
    /**
     *<p> 广播Action </p>
     */
    public static final String ACTION_RECEIVER_PACKAGENAME = "com.mivaro.aiheadsethm.action.RECEIVER_PACKAGENAME";
    /**
     * Pairs with ACTION_RECEIVER_PACKAGENAME as broadcast actions; both sit under the same
     * ".action." segment as most constants here.
     */
    public static final String ACTION_RECEIVER_NOTIFICATION = "com.mivaro.aiheadsethm.action.RECEIVER_NOTIFICATION";
    /**
     *<p> 影响交互体验的播放错误的广播 </p>
     */
    public static final String ACTION_ON_PLAY_ERROR_NO_PERMISSION = "com.mivaro.aiheadsethm.action.ACTION_ON_PLAY_ERROR_NO_PERMISSION";
    /**
     * These two play-error values keep the literal "ACTION_" inside the string itself, so a search
     * by value must include that repeated word.
     */
    public static final String ACTION_ON_PLAY_ERROR_NO_NET = "com.mivaro.aiheadsethm.action.ACTION_ON_PLAY_ERROR_NO_NET";

    /**
     * The play-history insert action uses the same doubled "ACTION_" form inside its value as the
     * play-error broadcasts above.
     */
    public static final String ACTION_INSERT_PLAY_HISTORY = "com.mivaro.aiheadsethm.action.ACTION_INSERT_PLAY_HISTORY";


    /**
     *<p> big数据跳过情况上传服务 </p>
     */
    public static final String ACTION_UPLOAD_AUDIO_ITEM_DATA = "com.mivaro.aiheadsethm.action.ACTION_UPLOAD_AUDIO_ITEM_DATA";
    /**
     *<p> big数据上一个和下一个切换 </p>
     */
    public static final String ACTION_ON_MEDIA_BUTTON_CLICK = "com.mivaro.aiheadsethm.action.ACTION_ON_MEDIA_BUTTON_CLICK";

    /**
     *<p> 用户、设备信息上传服务</p>
     */
    public static final String ACTION_WRITE_BUILD_INFO_SERVICE = "com.mivaro.aiheadsethm.action.WRITE_BUILD_INFO";

    /**
     *<p> bigdata播放data上传类型</p>
     */
    public static final int EXTRA_UPLOAD_TYPE_PLAY_MUSIC = 1;
    /**
     * Upload type codes run consecutively from 1 on the line above to 5 below, and the receiver
     * distinguishes them only by int value, so a new type needs a number not already in that run.
     */
    public static final int EXTRA_UPLOAD_TYPE_PLAY_AUDIO = 2;
    public static final int EXTRA_UPLOAD_TYPE_MUSICLIST = 3;
    public static final int EXTRA_UPLOAD_TYPE_ERROR_AUDIO_ITEM = 4;
    public static final int EXTRA_UPLOAD_TYPE_ERROR_AUDIO_ALBUM = 5;

    /**
     *<p> 设置开发者模式</p>
     */
    public static final String ACTION_SET_DEV_MODE_ENABLED_SERVICE = "com.mivaro.aiheadsethm.action.SET_DEV_MODE_ENABLED";
    /**
     * The generic key "enabled" is read together with the dev-mode action; reusing the same text
     * for another boolean in the same intent would overwrite it.
     */
    public static final String EXTRA_DEV_MODE_ENABLED = "enabled";

    /**
     * The value ends in "_LIST" while the field name does not, so searches for the action by its
     * string must use the full value.
     */
    public static final String ACTION_ADD_TEXT_REQUEST = "com.mivaro.aiheadsethm.action.ADD_TEXT_REQUEST_LIST";
    public static final String ACTION_TEXT_REQUEST = "com.mivaro.aiheadsethm.action.TEXT_REQUEST";
    /**
     * EXTRA_TEXT ("text") is a different key from EXTRA_TTS_TEXT ("tts_text") below; a reader of
     * one will not see data put under the other.
     */
    public static final String EXTRA_TEXT = "text";

    //QQ 音乐服务
    public static final String ACTION_QQ_MUSIC_SERVICE = "com.tencent.qqmusic.third.api.QQMusicApiService";
    /**
     * The result action lives in the app's own namespace, unlike the service action above it,
     * which sits in the external package's namespace.
     */
    public static final String ACTION_QQ_MUSIC_RESULT = "com.mivaro.aiheadsethm.action.ACTION_QQ_MUSIC_RESULT";
    
    /**
     * <p>登录成功,退出登录广播Action </p>
     */
    public static final String ACTION_LOGIN_SUCCESS = "com.mivaro.aiheadsethm.action.LOGIN_SUCCESS";
    /**
     * Unlike the login action above it, this value has no ".action" segment, so it does not start
     * with ACTION_PREFIX and any check based on that prefix skips it.
     */
    public static final String ACTION_LOGOUT = "com.mivaro.aiheadsethm.logout";

    public static final String ACTION_ENABLE_BLUETOOTH_ACTIVITY = "com.mivaro.aiheadsethm.action.ENABLE_BLUETOOTH";
    
    /**
     * These payload keys are mixed-case and are compared case-sensitively, so
     * "AudioplayerStatusPayload" must be written exactly, including the lowercase "p" in "player".
     */
    public static final String EXTRA_PLAYBACK_INFO_PAYLOAD_KEY = "PlaybackInfoPayloadPlusEvent";
    public static final String EXTRA_AUDIO_PLAYER_STATUS_PAYLOAD_KEY = "AudioplayerStatusPayload";
    public static final String EXTRA_RENDER_PLAYER_MESSAGE_KEY = "RenderPlayerMessage";
    
    public static final String ACTION_EXIT_APP = "com.mivaro.aiheadsethm.action.EXIT_APP";
    public static final String ACTION_PLAY_TTS = "com.mivaro.aiheadsethm.action.PLAY_TTS";
    /**
     * Carries the text to speak alongside ACTION_PLAY_TTS.
     */
    public static final String EXTRA_TTS_TEXT = "tts_text";
    
    
    public static final String ACTION_SELECT_DEVICE_FOR_FEEDBACK = "com.mivaro.aiheadsethm.action.SELECT_DEVICE_FOR_FEEDBACK";

    /**
     * Wake-up and voice-recognition are separate actions; a receiver registered for one does not
     * see the other.
     */
    public static final String ACTION_WAKEUP = "com.mivaro.aiheadsethm.action.WAKEUP";
    public static final String ACTION_VOICE_RECOGNITION = "com.mivaro.aiheadsethm.action.VOICE_RECOGNITION";
    
    public static final String ACTION_ADD_NEW_THIRD_PARTY_DEVICE_ACTIVITY = "com.mivaro.aiheadsethm.action.ADD_NEW_THIRD_PARTY_DEVICE";
    public static final String ACTION_MAIN_MESSAGE_CENTER = "com.mivaro.aiheadsethm.action.MAIN_MINE_MESSAGE_CENTER";
    public static final String ACTION_MAIN_BIU_SHOP = "com.mivaro.aiheadsethm.action.MAIN_BIU_SHOP";


    /**
     * Carries a device alias the receiver is expected to find; the key text alone links sender and
     * reader.
     */
    public static final String EXTRA_EXPECTED_DEVICE_ALIAS = "expected_device_alias";

    /**
     * The action value repeats the "ACTION_" word inside the string, like the play-error
     * broadcasts.
     */
    public static final String ACTION_RECEIVER_FRONT_AND_BACK_SWITCHING = "com.mivaro.aiheadsethm.action.ACTION_RECEIVER_FRONT_AND_BACK_SWITCHING";
    

    /**
     *<p> 播放器服务及播放时长的action</p>
     */
    public static final String ACTION_PLAYER_SERVICE = "com.mivaro.aiheadsethm.action.PLAYER_SERVICE";
    /**
     * Player service and player duration are separate actions, so duration updates can be filtered
     * without receiving service-start intents.
     */
    public static final String ACTION_PLAYER_DURATION = "com.mivaro.aiheadsethm.action.PLAYER_DURATION";


    public static final String ACTION_ALL_DEVICE_REMOVED = "com.mivaro.aiheadsethm.action.ALL_DEVICE_REMOVED";
    
    /**
     * "device_id" is distinct from "device", "device_name" and "device_info" below; each addresses
     * a different bundle entry.
     */
    public static final String EXTRA_DEVICE_ID = "device_id";
    
    /* ------------------------------------------------------- post service end ----------------------------------------------------- */

    public static final String ACTION_MAIN_AUDIO_LIST = "com.mivaro.aiheadsethm.action.MAIN_AUDIO_LIST";
    /**
     * The list/page action pairs for audio and music have matching "INITIAL_ACTIVITY_"
     * counterparts further down with different values, so the two sets are not interchangeable.
     */
    public static final String ACTION_MAIN_AUDIO_PAGE = "com.mivaro.aiheadsethm.action.MAIN_AUDIO_PAGE";
    public static final String ACTION_MAIN_MUSIC_LIST = "com.mivaro.aiheadsethm.action.MAIN_MUSIC_LIST";
    public static final String ACTION_MAIN_MUSIC_PAGE = "com.mivaro.aiheadsethm.action.MAIN_MUSIC_PAGE";
    public static final String ACTION_MY_USERINFO_CHANGED = "com.mivaro.aiheadsethm.action.MY_USERINFO_CHANGED";


    /**
     *<p> 音频播放相关</p>
     */
    public static final String EXTRA_CATEGORY_CODE = "category_code";
    /**
     * EXTRA_CATEGORY_CODE on the line above is a plain key and is not tied to this action by any
     * code here; the link exists only where both are used together.
     */
    public static final String ACTION_MUSIC_CONTENT_RESOLVER = "com.mivaro.aiheadsethm.action.MUSIC_CONTENT_RESOLVER";


    /**
     * The offset and lyric keys are stored side by side, so the offset only means something next
     * to the "lrc" entry it adjusts.
     */
    public static final String  EXTRA_OFFSET_KEY = "offset"; //歌词偏移
    public static final String  EXTRA_LRC_KEY = "lrc"; //歌词

    public static final String ACTION_MAIN_DYNAMIC_DETAIL = "com.mivaro.aiheadsethm.action.MAIN_DYNAMIC_DETAIL";
    public static final String ACTION_MAIN_MEDIA_CONTENT_PAGE = "com.mivaro.aiheadsethm.action.MAIN_MEDIA_CONTENT_PAGE";
    public static final String ACTION_MAIN_DISCOVERY = "com.mivaro.aiheadsethm.action.MAIN_DISCOVERY";
    public static final String ACTION_MAIN_SHARE = "com.mivaro.aiheadsethm.action.MAIN_SHARE";
    public static final String ACTION_MAIN_SMART = "com.mivaro.aiheadsethm.action.MAIN_SMART";
    public static final String ACTION_MAIN_MINE = "com.mivaro.aiheadsethm.action.MAIN_MINE";
    public static final String ACTION_VUI_FUNCTION_DETAIL = "com.mivaro.aiheadsethm.action.VUI_FUNCTION_DETAIL";

    public static final String ACTION_ADD_NEW_DEVICE_ACTIVITY = "com.mivaro.aiheadsethm.action.ADD_NEW_DEVICE";
    public static final String EXTRA_DEVICE_NAME = "device_name";
    /**
     * This key's value is identical to its own field name, unlike most extra keys here, which are
     * lower-case.
     */
    public static final String MESSAGE_CENTER_VALUE = "MESSAGE_CENTER_VALUE";
    /**
     * <p> 欢迎界面</p>
     */
    public static final String ACTION_INITIAL_ACTIVITY = "com.mivaro.aiheadsethm.action.INITIAL";
    /**
     * INITIAL and INITIAL_SHARE are separate values, so a filter for the plain initial action does
     * not match the share variant.
     */
    public static final String ACTION_INITIAL_SHARE = "com.mivaro.aiheadsethm.action.INITIAL_SHARE";

    /**
     * <p> include login、webview </p>
     */
    public static final String ACTION_LOGIN_ACTIVITY = "com.mivaro.aiheadsethm.action.LOGIN";
    public static final String ACTION_FEEDBACK_DETAIL = "com.mivaro.aiheadsethm.action.FEEDBACK_DETAIL";
    public static final String ACTION_COMMON_NEW_PROBLEM = "com.mivaro.aiheadsethm.action.COMMON_NEW_PROBLEM";
    public static final String ACTION_WEBVIEW_ACTIVITY = "com.mivaro.aiheadsethm.action.WEBVIEW";
    /**
     * The general webview, the encyclopedia webview and the shop webview further down each have
     * their own action, so each can be filtered separately.
     */
    public static final String ACTION_BAIKE_WEBVIEW = "com.mivaro.aiheadsethm.action.BAIKE_WEBVIEW";
    
    
    
    public static final String EXTRA_DEVICE = "device";
    /**
     * The key text "custNum" is camel-case and differs from the field name, so the value, not the
     * name, must match on both sides.
     */
    public static final String EXTRA_CUSTOM_NUM = "custNum";
    /**
     * <p>音箱设备</p>
     */
    public static final String ACTION_SOUND_BOX_PLAYER_ACTIVITY = "com.mivaro.aiheadsethm.action.SOUND_BOX_PLAYER";
    /**
     * The field name spells "ACTIVIY", but only the string value is matched, so the spelling of
     * the name has no runtime effect.
     */
    public static final String ACTION_SELECT_SOUND_BOX_MODEL_ACTIVIY = "com.mivaro.aiheadsethm.action.SELECT_SOUND_BOX_MODEL";
    public static final String ACTION_SOUND_BOX_MEDIA_CONTENT_ACTIVITY = "com.mivaro.aiheadsethm.action.SOUND_BOX_MEDIA_CONTENT";
    public static final String ACTION_SOUND_BOX_DIALOG_RECORD_ACTIVITY = "com.mivaro.aiheadsethm.action.SOUND_BOX_DIALOG_RECORD";
    /**
     * Flag key read together with the sound-box actions above.
     */
    public static final String EXTRA_IS_SOUNDBOX = "isSoundBox";

    public static final String ACTION_USER_DEVICE_LIST = "com.mivaro.aiheadsethm.action.USER_DEVICE_LIST";
    public static final String ACTION_VUI_FUNCTION_ACTIVITY = "com.mivaro.aiheadsethm.action.VUI_FUNCTION";
    public static final String ACTION_VUI_ACTIVITY = "com.mivaro.aiheadsethm.action.VUI";

    /**
     * <p>再连设备</p>
     */
    public static final String ACTION_DEVICE_SETTINGS_ACTIVITY = "com.mivaro.aiheadsethm.action.DEVICE_SETTINGS";
    public static final String ACTION_DEVICE_CONNECTION_STEPS_ACTIVITY = "com.mivaro.aiheadsethm.action.DEVICE_CONNECTION_STEPS";
    /**
     * These three values form the device reconnection group named in the comment above.
     */
    public static final String ACTION_DISCOVERY_AND_CONNECT_ACTIVITY = "com.mivaro.aiheadsethm.action.DISCOVERY_AND_CONNECT";

    public static final String ACTION_USER_INFO_EDIT_ACTIVITY = "com.mivaro.aiheadsethm.action.USER_INFO_EDIT";
    public static final String ACTION_MODIFY_DEVICE_NAME_ACTIVITY = "com.mivaro.aiheadsethm.action.MODIFY_DEVICE_NAME";
    public static final String ACTION_NICKNAME_EDIT_ACTIVITY = "com.mivaro.aiheadsethm.action.NICKNAME_EDIT";
    /**
     * The profile edit and account actions are independent strings with no shared suffix or prefix
     * logic.
     */
    public static final String ACTION_ACCOUNT_AND_SECURITY = "com.mivaro.aiheadsethm.action.ACCOUNT_AND_SECURITY";


    /**
     * <p> 消息通知</p>
     */
    public static final String ACTION_MESSAGE_CENTER_SETTINGS_ACTIVITY = "com.mivaro.aiheadsethm.action.MESSAGE_CENTER_SETTING";
    /**
     * Holds a second intent nested inside the first, used together with the message-center
     * settings action above; the receiver must read it back under this same key.
     */
    public static final String EXTRA_REAL_INTENT = "real_intent";

    /**
     * <p> 我的页面</p>
     */
    public static final String ACTION_MY_SETTINGS = "com.mivaro.aiheadsethm.action.MY_SETTINGS";
    public static final String ACTION_MY_CONTANTS_US = "com.mivaro.aiheadsethm.action.MY_CONTANTS_US";
    public static final String ACTION_MY_ABOUT_US = "com.mivaro.aiheadsethm.action.MY_ABOUT_US";
    public static final String ACTION_MY_FEEDBACK = "com.mivaro.aiheadsethm.action.MY_FEEDBACK";
    public static final String ACTION_MY_CLOCK = "com.mivaro.aiheadsethm.action.MY_CLOCK";
    public static final String ACTION_MY_REMIND = "com.mivaro.aiheadsethm.action.MY_REMIND";
    public static final String ACTION_MY_MAP = "com.mivaro.aiheadsethm.action.MY_MAP";
    /**
     * This value breaks the "MY_" pattern of the actions above it, so a match on the "MY_" prefix
     * will not catch it.
     */
    public static final String ACTION_NOTIFICATION_SET = "com.mivaro.aiheadsethm.action.NOTIFICATION_SET";

    /**
     * <p> 清除缓存及更新媒体收藏</p>
     */
    public static final String ACTION_UPDATE_MEDIA_COLLECTION = "com.mivaro.aiheadsethm.action.UPDATE_MEDIA_COLLECTION";
    public static final String ACTION_UPDATE_MEDIA_COLLECTION_FINISH = "com.mivaro.aiheadsethm.action.UPDATE_MEDIA_COLLECTION_FINISH";
    /**
     * The collection update has a separate "_FINISH" action, so the start and completion
     * broadcasts can be told apart by value alone.
     */
    public static final String ACTION_CLEAR_CACHE = "com.mivaro.aiheadsethm.action.CLEAR_CACHE";

    /**
     *<p> 登录状态变化广播</p>
     */
    public static final String ACTION_LOGIN_STATUS_CHANGED = "com.mivaro.aiheadsethm.action.LOGIN_STATUS_CHANGED";

    /**
     *<p> 打开方式</p>
     */
    public static final String  ACTION_DATA_URI = "com.mivaro.aiheadsethm.action.DATA_URI";
    /**
     * The VUI data delete action is followed by supported-device, model and product keys; each is
     * a separate entry in the same bundle.
     */
    public static final String ACTION_DELETE_VUI_DATA_SERVICE = "com.mivaro.aiheadsethm.action.DELETE_VUI_DATA_SERVICE";
    public static final String EXTRA_SUPPORTED_DEVICE = "supported_devices";
    public static final String EXTRA_DEVICE_MODEL = "device_model";
    public static final String EXTRA_DEVICE_PRODUCT = "device_product";
    /**
     * Device model selection uses its own action, distinct from the sound-box model selection
     * action earlier.
     */
    public static final String ACTION_SELECT_DEVICE_MODEL_ACTIVITY = "com.mivaro.aiheadsethm.action.SELECT_DEVICE_MODEL";


    /**
     * <p>精品购物</p>
     */
    public static final String ACTION_BIU_PLUS_SHOP = "com.mivaro.aiheadsethm.action.BIU_PLUS_SHOP";
    /**
     * <p>专辑详情</p>
     */
    public static final String ACTION_ALBUM_DETAIL_ACTIVITY = "com.mivaro.aiheadsethm.action.ALBUM_DETAIL_ACTIVITY";
    /**
     * Key read together with the album detail action above.
     */
    public static final String EXTRA_AUTO_CONTINUE = "auto_continue";

    /**
     * "device_product_info" is a different key from "device_product" above; they do not alias.
     */
    public static final String EXTRA_DEVICE_PRODUCT_INFO = "device_product_info";

    /**
     * <p> action播放器</p>
     */
    public static final String ACTION_PLAYER_ACTIVITY = "com.mivaro.aiheadsethm.action.PLAYER";


    /**
     * The main, shop webview and share actions each have distinct values, so one filter cannot
     * match two of them by accident.
     */
    public static final String ACTION_MAIN_ACTIVITY = "com.mivaro.aiheadsethm.action.MAIN";
    public static final String ACTION_SHOP_WEBVIEW_ACTIVITY = "com.mivaro.aiheadsethm.action.SHOP_WEBVIEW";
    public static final String ACTION_SHARE_ACTIVITY = "com.mivaro.aiheadsethm.action.SHARE";


    /**
     * "device_info" is separate from "device_product_info" and "device" above.
     */
    public static final String EXTRA_DEVICE_INFO = "device_info";



    public static final String ACTION_BLE_LOCATION_SERVICE_ACTIVITY = "com.mivaro.aiheadsethm.action.BLE_LOCATION_SERVICE";
    /**
     * The location service and location permission screens have separate action values.
     */
    public static final String ACTION_BLE_LOCATION_PERMISSION_ACTIVITY = "com.mivaro.aiheadsethm.action.BLE_LOCATION_PERMISSION";


    public static final String ACTION_FIRST_VUI_FUNCTION_ACTIVITY = "com.mivaro.aiheadsethm.action.FIRST_VUI_FUNCTION";
    /**
     * This value is the same text as ACTION_FIRST_HEAD_FUNCTION_ACTIVITY on the next line, so a
     * filter or receiver keyed on either one matches intents sent with the other.
     */
    public static final String ACTION_HEAD_VUI_ACTIVITY_BOTH_FINISH = "com.mivaro.aiheadsethm.action.FIRST_HEAD_FUNCTION";
    public static final String ACTION_FIRST_HEAD_FUNCTION_ACTIVITY = "com.mivaro.aiheadsethm.action.FIRST_HEAD_FUNCTION";
    /**
     * "MESSAGEDETAIL" has no underscore, unlike the other actions here, so searches for the value
     * must omit it.
     */
    public static final String ACTION_MESSAGE_DETAIL = "com.mivaro.aiheadsethm.action.MESSAGEDETAIL";
    public static final String ACTION_HEAD_FUNCTION_ACTIVITY = "com.mivaro.aiheadsethm.action.HEAD_FUNCTION";
    public static final String ACTION_PRIVACY_LIST = "com.mivaro.aiheadsethm.action.PRIVACY_LIST";
    public static final String ACTION_PRIVACY_SETTINGS_ACTIVITY = "com.mivaro.aiheadsethm.action.PRIVACY_SETTINGS";
    /**
     * Each "INITIAL_ACTIVITY_" value is a separate string from the plain "MAIN_" action with the
     * same suffix.
     */
    public static final String ACTION_INITIAL_ACTIVITY_MAIN_AUDIO_LIST = "com.mivaro.aiheadsethm.action.INITIAL_ACTIVITY_MAIN_AUDIO_LIST";
    public static final String ACTION_INITIAL_ACTIVITY_MAIN_AUDIO_PAGE = "com.mivaro.aiheadsethm.action.INITIAL_ACTIVITY_MAIN_AUDIO_PAGE";
    public static final String ACTION_INITIAL_ACTIVITY_MAIN_MUSIC_LIST = "com.mivaro.aiheadsethm.action.INITIAL_ACTIVITY_MAIN_MUSIC_LIST";
    public static final String ACTION_INITIAL_ACTIVITY_MAIN_MUSIC_PAGE = "com.mivaro.aiheadsethm.action.INITIAL_ACTIVITY_MAIN_MUSIC_PAGE";
    public static final String ACTION_INITIAL_ACTIVITY_MAIN_MESSAGE_CENTER = "com.mivaro.aiheadsethm.action.INITIAL_ACTIVITY_MAIN_MESSAGE_CENTER";
    public static final String ACTION_SWITCH_DEVICE_ACTIVITY = "com.mivaro.aiheadsethm.action.SWITCH_DEVICE";
    public static final String ACTION_BURN_IN_ACTIVITY = "com.mivaro.aiheadsethm.action.BURN_IN";
    /**
     * Burn-in and burn-in share are separate actions, and EXTRA_PROJECT_NAME below carries the
     * project name with either of them.
     */
    public static final String ACTION_BURN_IN_SHARE_ACTIVITY = "com.mivaro.aiheadsethm.action.BURN_IN_SHARE";

    public static final String EXTRA_PROJECT_NAME = "burn_in_project_name";


    /**
     * Login status key, distinct from the LOGIN_STATUS_CHANGED action above.
     */
    public static final String EXTRA_LOGIN_STATUS = "login_status";

    public static final String ACTION_INTERNET_AVAILABLE = "com.mivaro.aiheadsethm.action.INTERNET_AVAILABLE";
    public static final String ACTION_TOKEN_EXPIRED = "com.mivaro.aiheadsethm.action.TOKEN_EXPIRED";
    /**
     * Token-expired and no-login are separate actions, so each error can be handled by its own
     * receiver.
     */
    public static final String ACTION_NO_LOGIN_ERROR = "com.mivaro.aiheadsethm.action.NO_LOGIN_ERROR";

    /**
     *<p> 系统意见反馈</p>
     */
    public static final String EXTRA_FEEDBACK_TEXT = "feedback_text";

    /**
     *<p> 意见反馈</p>
     */
    public static final String FEEDBACK_DETAIL_ID = "feeback_detail_Id";
    /**
     * These feedback keys mix "feeback_" forms with shorter ones such as "img_url" and
     * "feebackId". Each value must be copied exactly on both the sending and reading side.
     */
    public static final String FEEDBACK_DETAIL_TO_JUMP_ID = "jump_Item_Id";
    public static final String FEEDBACK_BRIEF_DESC = "feeback_brief_desc";
    public static final String FEEDBACK_IMAGE_URL = "img_url";
    public static final String FEEDBACK_LATEST_REPLY = "feeback_latest_reply";
    public static final String FEEDBACK_LATEST_REPLY_TYPE = "feeback_latest_reply_type";
    public static final String FEEDBACK_ID = "feebackId";
    /**
     * The enlarge-image action is in the standard ".action." form, unlike the feedback keys above
     * it.
     */
    public static final String ACTION_FEEDBACK_ENLARGE_IMAGE = "com.mivaro.aiheadsethm.action.FEEDBACK_ENLARGE_IMAGE";



    /**
     * Like MESSAGE_CENTER_VALUE, this key's value repeats its own field name in upper case.
     */
    public static final String MESSAGE_DETAIL_KEY = "MESSAGE_DETAIL_KEY";

    /**
     * The value "device_name" is identical to EXTRA_DEVICE_NAME above, so both fields read and
     * write the same bundle entry.
     */
    public static final String DEVICE_NAME = "device_name";
    /**
     * "device_code" has no other field with the same value here.
     */
    public static final String DEVICE_CODE = "device_code";


    //消息中心
    public static final String MESSAGE_CENTER_MSG_ID = "MESSAGE_CENTER_MSG_ID";
    /**
     * The message-center ID and type keys are upper-case values like the other MESSAGE_ keys, and
     * they are read as a pair.
     */
    public static final String MESSAGE_CENTER_TYPE= "MESSAGE_CENTER_TYPE";

}
