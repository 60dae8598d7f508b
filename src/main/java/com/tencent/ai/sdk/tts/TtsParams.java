package com.tencent.ai.sdk.tts;

import com.tencent.ai.sdk.settings.TtsConfig;

/**
 * speaker list
 */
public class TtsParams {

    /**
     * select default speaker
     */
    public static final String VALUE_ONLINE_SPEAKER_DEFAULT = "0";

    /**
     * select zhoulongfei speaker
     */
    public static final String VALUE_ONLINE_SPEAKER_ZHOULONGFEI = "2";

    /**
     * select yezi speaker
     */
    public static final String VALUE_ONLINE_SPEAKER_YEZI = "4";

    /**
     * select yewan speaker
     */
    public static final String VALUE_ONLINE_SPEAKER_YEWAN = "5";

    /**
     * select libai speaker
     */
    public static final String VALUE_ONLINE_SPEAKER_LIBAI = "7";

    /**
     * select nezha speaker
     */
    public static final String VALUE_ONLINE_SPEAKER_NEZHA = "9";

    /**
     * select daji speaker
     */
    public static final String VALUE_ONLINE_SPEAKER_DAJI = "6";

    /**
     * select chenanqi speaker
     */
    public static final String VALUE_ONLINE_SPEAKER_CHENANQI = "3";

    /**
        speaker key
     */
    public static final int KEY_ONLINE_SPEAKER = TtsConfig.AISDK_CONFIG_TTS_ROLE;

    /**
     speed key
     */
    public static int KEY_ONLINE_TTS_SPEED = TtsConfig.AISDK_CONFIG_TTS_SPEED;

}
