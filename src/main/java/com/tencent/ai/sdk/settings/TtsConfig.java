package com.tencent.ai.sdk.settings;

public class TtsConfig {

    public final static int AISDK_CONFIG_TTS_ONLINE_BEGIN = 4000;//tts相关配置
    public static int AISDK_CONFIG_TTS_ONLINE_END = 4999;

    /**
     * Set once at class initialization to 4000 + 3 = 4003.
     */
    public static int AISDK_CONFIG_TTS_ROLE = AISDK_CONFIG_TTS_ONLINE_BEGIN + 3; //key:String 文本合成音频发音人
    public final static int AISDK_CONFIG_TTS_ENV_TYPE = AISDK_CONFIG_TTS_ONLINE_BEGIN + 2;//key:String   环境类型
    public final static int AISDK_CONFIG_TTS_VOLUME = AISDK_CONFIG_TTS_ONLINE_BEGIN + 1; //key:String 合成音频的音量大小
    public static int AISDK_CONFIG_TTS_SPEED = AISDK_CONFIG_TTS_ONLINE_BEGIN + 4; //key:String 合成音频播放的速度快慢

    /**
     * Role (4003), env type (4002), volume (4001) and speed (4004) return true.
     */
    public static boolean isTTSConfig(int key) {
        // Reads the non-final role and speed fields on each call, so reassigning them changes
        // which keys match.
        return (AISDK_CONFIG_TTS_ROLE == key ||
        AISDK_CONFIG_TTS_ENV_TYPE == key ||
        AISDK_CONFIG_TTS_VOLUME == key ||
        AISDK_CONFIG_TTS_SPEED == key);
    }
}
