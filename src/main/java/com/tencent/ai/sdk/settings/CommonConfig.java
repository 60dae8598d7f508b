package com.tencent.ai.sdk.settings;

/**
 *  配置AI SDK的通用配置
 */
public class CommonConfig {

    /**
     * 公共配置项(范围:0~999)
     */
    public static final int AISDK_CONFIG_COMMON_BEGIN =         0;

    /**
     * Keys are offsets from AISDK_CONFIG_COMMON_BEGIN and must stay between 0 and 999. Other
     * classes use 2000, 4000, 6000 and 7000 upward.
     */
    public static final int AISDK_CONFIG_ENV_TYPE =             0 + AISDK_CONFIG_COMMON_BEGIN + 1;//key:String 环境类型
    public static final int AISDK_CONFIG_TTS_TYPE =             0 + AISDK_CONFIG_COMMON_BEGIN + 2;//key:String 合成音频类型：参数取值为0->mp3 1->wav 2->amr
    public static final int AISDK_CONFIG_AUDIO_FORMAT =         0 + AISDK_CONFIG_COMMON_BEGIN + 3;//key:String 设置sdk上传识别音频格式

    /**
     * Declaration order does not follow value order: these run 12 down to 4, then 14 to 24. Check
     * the numbers before adding a key so none is used twice.
     */
    public static final int AISDK_CONFIG_APP_KEY_AND_TOKEN =    0 + AISDK_CONFIG_COMMON_BEGIN + 12;//key:String app key和token
    public static final int AISDK_CONFIG_CHAT_BOT =             0 + AISDK_CONFIG_COMMON_BEGIN + 11;//key:String 闲聊引擎标识
    public static final int AISDK_CONFIG_ASR_DOMAIN =           0 + AISDK_CONFIG_COMMON_BEGIN + 10;//key:String 语音识别领域
    public static final int AISDK_CONFIG_LBS_DATA =             0 + AISDK_CONFIG_COMMON_BEGIN + 9;//key:String LBS地理位置信息
    public static final int AISDK_CONFIG_TTS_ENGINE =           0 + AISDK_CONFIG_COMMON_BEGIN + 8;//key:String
    public static final int AISDK_CONFIG_VOICE_ENGINE =         0 + AISDK_CONFIG_COMMON_BEGIN + 7;//key:String
    public static final int AISDK_CONFIG_LOG_LEVEL =            0 + AISDK_CONFIG_COMMON_BEGIN + 6;//key:String Log level
    public static final int AISDK_CONFIG_VAD_RATION =           0 + AISDK_CONFIG_COMMON_BEGIN + 5;//key:String vad阈值
    public static final int AISDK_CONFIG_REQ_TIMEOUT =          0 + AISDK_CONFIG_COMMON_BEGIN + 4;//key:String 超时时间
    public static final int AISDK_CONFIG_LOG_SYNC =             0 + AISDK_CONFIG_COMMON_BEGIN + 14;//key:String 设置日志是否使用同步写模式
    public static final int AISDK_CONFIG_GUID =                 0 + AISDK_CONFIG_COMMON_BEGIN + 15;//设置guid
    public static final int AISDK_CONFIG_QUA =                  0 + AISDK_CONFIG_COMMON_BEGIN + 16;//设置QUA
    public static final int AISDK_CONFIG_LOG_TIME_FORMAT =      0 + AISDK_CONFIG_COMMON_BEGIN + 17;//设置Log时间格式
    public static final int AISDK_CONFIG_NETWORK_TYPE =         0 + AISDK_CONFIG_COMMON_BEGIN + 18;//设置网络类型
    public static final int AISDK_CONFIG_NETWORK_STATUS =       0 + AISDK_CONFIG_COMMON_BEGIN + 19;//设置网络状态
    public static final int AISDK_CONFIG_CHANNEL_ID =           0 + AISDK_CONFIG_COMMON_BEGIN + 20;//渠道号

    public static final int AISDK_CONFIG_RSP_VERSION =          0 + AISDK_CONFIG_COMMON_BEGIN + 21;//应答协议版本
    public static final int AISDK_CONFIG_LOG_MAX_SIZE =         0 + AISDK_CONFIG_COMMON_BEGIN + 22;//key:String 设置sdk单文件日志大小的上限
    public static final int AISDK_CONFIG_APP_VERSION_NUM =      0 + AISDK_CONFIG_COMMON_BEGIN + 23;//key:String 设置sdk请求的版本号
    public static final int AISDK_CONFIG_OPEN_SANDBOX =         0 + AISDK_CONFIG_COMMON_BEGIN + 24;//沙箱开关
    public static final int AISDK_CONFIG_COMMON_END =           0 + AISDK_CONFIG_COMMON_BEGIN + 999;//公共配置项结束

    /**
     * 判断是否为SDK通用性配置项
     * @param key 配置项
     * @return boolean true or false
     */
    public static boolean isAiConfig(int key) {
        // Only 0, keys 1 to 8 and AISDK_CONFIG_ASR_DOMAIN (10) return true, as in the String
        // overload.
        boolean result = false;
        if (AISDK_CONFIG_COMMON_BEGIN == key ||
            AISDK_CONFIG_ENV_TYPE == key ||
            AISDK_CONFIG_TTS_TYPE == key ||
            AISDK_CONFIG_AUDIO_FORMAT == key ||
            AISDK_CONFIG_REQ_TIMEOUT == key ||
            AISDK_CONFIG_VAD_RATION == key ||
            AISDK_CONFIG_LOG_LEVEL == key ||
            AISDK_CONFIG_VOICE_ENGINE == key ||
            AISDK_CONFIG_TTS_ENGINE == key ||
            AISDK_CONFIG_ASR_DOMAIN == key) {
            result = true;
        }

        return result;
    }

    /**
     * 判断是否为SDK通用性配置项
     * (重载函数)
     * @param key 配置项
     * @return boolean true or false
     */
    public static boolean isAiConfig(String key) {
        // Matches the decimal text of each key, so "3" matches but "03" or " 3" does not. A null
        // key returns false. Like the int overload, this one accepts
        // AISDK_CONFIG_ASR_DOMAIN (10).
        boolean result = false;
        if (String.valueOf(AISDK_CONFIG_COMMON_BEGIN).equals(key) ||
                String.valueOf(AISDK_CONFIG_ENV_TYPE).equals(key) ||
                String.valueOf(AISDK_CONFIG_TTS_TYPE).equals(key) ||
                String.valueOf(AISDK_CONFIG_AUDIO_FORMAT).equals(key) ||
                String.valueOf(AISDK_CONFIG_REQ_TIMEOUT).equals(key) ||
                String.valueOf(AISDK_CONFIG_VAD_RATION).equals(key) ||
                String.valueOf(AISDK_CONFIG_LOG_LEVEL).equals(key) ||
                String.valueOf(AISDK_CONFIG_VOICE_ENGINE).equals(key) ||
                String.valueOf(AISDK_CONFIG_TTS_ENGINE).equals(key) ||
                String.valueOf(AISDK_CONFIG_ASR_DOMAIN).equals(key)) {
            result = true;
        }

        return result;
    }

    /**
     * 配置环境 AISDK_CONFIG_ENV_TYPE
     */
    public static final String AISDK_CONFIG_VALUE_ENV_TYPE_FORMAL = "0";            //正式环境
    public static final String AISDK_CONFIG_VALUE_ENV_TYPE_TEST = "1";              //测试环境
    public static final String AISDK_CONFIG_VALUE_ENV_TYPE_EXP = "2";               //体验环境
    public static final String AISDK_CONFIG_VALUE_ENV_TYPE_DEV = "3";               //开发环境

    /**
     * 配置日志等级 AISDK_CONFIG_LOG_LEVEL
     */
    public static final String AISDK_CONFIG_VALUE_LOG_LEVEL_NONE = "1";             //关闭日志
    /**
     * Levels rise with verbosity from NONE ("1") to DEBUG ("5"). No level uses "0".
     */
    public static final String AISDK_CONFIG_VALUE_LOG_LEVEL_ERROR = "2";            //错误级别
    public static final String AISDK_CONFIG_VALUE_LOG_LEVEL_WARN = "3";             //警告级别
    public static final String AISDK_CONFIG_VALUE_LOG_LEVEL_INFO = "4";             //信息级别
    public static final String AISDK_CONFIG_VALUE_LOG_LEVEL_DEBUG = "5";            //调试级别

    /**
     * 配置语音引擎 AISDK_CONFIG_VOICE_ENGINE
     */
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_NONE = "0";     //不使用语音引擎
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_BAIDU = "1";    //使用baidu语音引擎
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_WX = "2";       //使用微信语音引擎
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_IFLY = "3";     //使用讯飞语音引擎
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_YIYA = "4";     //使用yiya语音引擎
    public static final String AISDK_CONFIG_VALUE_AIVOICEENGINETYPE_BETA = "5";     //使用beta语音引擎

    /** 配置设置tts格式 AISDK_CONFIG_TTS_TYPE */
    public static final String AISDK_CONFIG_VALUE_TTS_TYPE_MP3 = "0";               //配置想要获取的音频为mp3格式
    public static final String AISDK_CONFIG_VALUE_TTS_TYPE_WAV = "1";               //配置想要获取的音频为wav格式
    public static final String AISDK_CONFIG_VALUE_TTS_TYPE_AMR = "2";               //配置想要获取的音频为amr格式

    /**
     * 网络类型 AISDK_CONFIG_NETWORK_TYPE
     */
    public static final String AISDK_CONFIG_VALUE_WIFI = "0";   						//wifi方式上网
    public static final String AISDK_CONFIG_VALUE_APN_CMWAP = "1";  						//APN CMWAP
    public static final String AISDK_CONFIG_VALUE_APN_CMNET = "2";  						//APN CMNET
    public static final String AISDK_CONFIG_VALUE_APN_UNWAP = "3";  						//APN UNWAP
    public static final String AISDK_CONFIG_VALUE_APN_UNNET = "4";  						//APN UNNET
    public static final String AISDK_CONFIG_VALUE_APN_CTWAP = "5";  						//APN CTWAP
    public static final String AISDK_CONFIG_VALUE_APN_CTNET = "6";  						//APN CTNET
    public static final String AISDK_CONFIG_VALUE_APN_3GWAP = "7";  						//APN 3GWAP
    public static final String AISDK_CONFIG_VALUE_APN_3GNET = "8";  						//APN 3GNET

    /**
     * 网络状态 AISDK_CONFIG_NETWORK_STATUS
     */
    public static final String AISDK_CONFIG_VALUE_ENABLE = "1";  						//允许联网：启用
    /**
     * DISABLE is "0" and ENABLE is "1", even though ENABLE is declared first.
     */
    public static final String AISDK_CONFIG_VALUE_DISABLE = "0";  						//禁止联网：禁用

}
