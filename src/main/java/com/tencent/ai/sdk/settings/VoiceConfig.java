package com.tencent.ai.sdk.settings;

/**
 * 配置AI SDK语音类sdk层的配置项
 */
public class VoiceConfig {

	/**
	 * 在线配置项说明(范围:6000~6999)
	 */
	public static final int AISDK_CONFIG_VOICE_ONLINE_BEGIN = 			    	6000;//在线类配置项开始
	/**
	 * Keys are 6000 plus an offset and must stay below AISDK_CONFIG_VOICE_ONLINE_END (6999).
	 * Offset 2 has no key in this list.
	 */
	public static final int AISDK_CONFIG_VOICE_ONLINE_TIMEOUT =                 6000 + 1; //key:String 识别过程的最大时间(单位:毫秒)
	public static final int AISDK_CONFIG_VOICE_ONLINE_ENABLE_CLOUDVAD =         6000 + 3; //key:String 是否使用服务器提供的vad(1表示使用,0表示不使用)
	public static final int AISDK_CONFIG_VOICE_ONLINE_ENABLE_CALCULATE_VOLUME = 6000 + 4; //key:String 开启该值sdk会统计音量信息
	public static final int AISDK_CONFIG_VOICE_VAD_SILENT_MAX =                 6000 + 5; //key:String saveSpeech保存压缩音频时配置 连续静音个数
	public static final int AISDK_CONFIG_VOICE_ONLINE_LANGUAGE_TYPE =           6000 + 6; //key:String 语言类型
	public static final int AISDK_CONFIG_VOICE_ONLINE_SAVE_SPEECH =             6000 + 7; //key:String  是否保存压缩音频 0 false ,1 true
	public static final int AISDK_CONFIG_VOICE_ONLINE_SIL_TIMEOUT =             6000 + 8; //key:String 是否开启saveSpeech过程的静音处理 0 false ,1 true
	public static final int AISDK_CONFIG_VOICE_ONLINE_SIL_TIME =                6000 + 9; //key:String saveSpeech保存压缩音频时配置 连续静音时长
	public static final int AISDK_CONFIG_VOICE_ONLINE_USER_LOCAL_VAD =          6000 + 10; //key:String 前端使用端上vad
	public static final int AISDK_CONFIG_VOICE_ONLINE_AUDIO_PACKET_SIZE =       6000 + 11;// key String  设置语音识别上传包大小
	public static final int AISDK_CONFIG_VOICE_ENV_TYPE =                       6000 + 12; // key: String 环境类型
	public static final int AISDK_CONFIG_VOICE_ONLINE_IGNORE_WAKEUP_WHEN_RECO = 6000 + 13; // key: String 语音识别过程中,不回调唤醒
    public static final int AISDK_CONFIG_VOICE_ONLINE_INPUT_ENCODED_DATA =      6000 + 14; // key: String 设置输入的语音数据是编码后的数据
	public static final int AISDK_CONFIG_VOICE_ONLINE_ONLY_DETECT_VAD = 		6000 + 15; // key: String 配置为true时语音识别模块只负责vad检测而不发送数据到服务端
    public static final int AISDK_CONFIG_VOICE_ONLINE_AUDIO_PEER_SIZE =         6000 + 16; // key: String 设置语音识别上传之间的时差


	/**
	 * The range closes at 6999. The FLAG constants below are bit masks rather than keys and
	 * combine with OR, for example FULL_MODE | MANUAL_MODE = 0x0003.
	 */
	public static final int AISDK_CONFIG_VOICE_ONLINE_END =                     6000 + 999; //在线类配置项结束

	/**
	 * bit0- 全量语音识别
	 */
	public static final int AISDK_FLAG_ONLINE_RECO_FULL_MODE =            0x0001;

	/**
	 * bit1- 表示点击识别模式
	 */
	public static final int AISDK_FLAG_ONLINE_RECO_MANUAL_MODE =          0x0002;

	/**
	 * bit2- 服务端清除上一轮会话
	 */

	public static final int AISDK_FLAG_ONLINE_SEMANTIC_CLEAR_PREV_SESSION = 0x0004;//服务端清除上一轮会话(set prev_session flag to top)

	/**
	 * bit3- 服务端清除当前轮会话
	 */
	public static final int AISDK_FLAG_ONLINE_SEMANTIC_EXIT_CUR_SESSION = 0x0008;//服务端清除当前会话 (set cur_session flag to top)

}
