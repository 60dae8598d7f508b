/*
 * Collects integer codes for speech recognition events and errors as public constants, with no
 * behaviour: offline codes in the 5000 range, online codes in the 6000 range, plus two online
 * result codes.
 */
package com.tencent.ai.sdk.tr;

/**
 * 语音结果事件及错误码定义
 */
public class VoiceConst {
	/**
	 * 离线语音结果
	 */
	public static final int AISDK_CMD_OFFLINE_RECO_START                         = 5000;
	/**
	 * Offline event codes run from 5000 to 5008 and share numbers with the offline error codes
	 * below, so a bare value cannot tell an event from an error.
	 */
	public static final  int AISDK_CMD_OFFLINE_RECO_SPEECH_START                  = 5001;         
	public static final  int AISDK_CMD_OFFLINE_RECO_SPEECH_END                    = 5002;         ///< VAD尾点
	public static final  int AISDK_CMD_OFFLINE_RECO_RESULT                        = 5003;         ///< 识别结果
	public static final  int AISDK_CMD_OFFLINE_RECO_INTERMEDIATE_RESULT           = 5004;         ///< 识别结果（string）
	public static final  int AISDK_CMD_OFFLINE_RECO_DATA_VOLUME                   = 5005;         ///< 语音帧振幅数据（short）
	public static final  int AISDK_CMD_OFFLINE_RECO_CANCELED                      = 5006;         ///< 离线识别取消
	public static final  int AISDK_CMD_OFFLINE_RECO_TIMEOUT                       = 5007;         ///< 离线识别引擎超时
	public static final  int AISDK_CMD_OFFLINE_RECO_ERROR                         = 5008;         ///< 离线识别错误
	
	
	/**
	 * 5000 to 5002 again, this time as offline error codes.
	 */
	public static final  int SRSDK_ERROR_OFFLINE_RECO_NOT_STARTED               = 5000;   ///< 识别器没有启动服务
	public static final  int SRSDK_ERROR_OFFLINE_RECO_CREATE_HANDLE_FAILED       = 5001;   ///< 离线引擎创建失败
	public static final  int SRSDK_ERROR_OFFLINE_RECO_NOT_FIND_FAILED            = 5002;   ///< 未找到本地资源
	
	/**
	 * 在线语音结果
	 */
	public static final int AISDK_CMD_ONLINE_RECO_START                         = 6000;        ///< 开始采集音频
	/**
	 * Online events continue from 6000 through 6014, with the end-of-request code set apart at
	 * 6999.
	 */
	public static final int AISDK_CMD_ONLINE_RECO_SPEECH_START                   = 6001;           ///< 检测到音频的前端点。（有效语音开始）。
	public static final int AISDK_CMD_ONLINE_RECO_SPEECH_END                     = 6002;           ///< 检测到音频的后端点（有效语音停止）。
	public static final int AISDK_CMD_ONLINE_RECO_RESULT                         = 6003;           ///< 最终识别结果。
	public static final int AISDK_CMD_ONLINE_RECO_INTERMEDIATE_RESULT            = 6004;          ///< 中间识别结果（未必是最终的有语义的识别结果）
	public static final int AISDK_CMD_ONLINE_RECO_DATA_VOLUME                    = 6005;          ///< 语音帧振幅数据，
	public static final int AISDK_CMD_ONLINE_RECO_CANCELED                       = 6006;          ///< 在线识别取消
	public static final int AISDK_CMD_ONLINE_RECO_TIMEOUT                        = 6007;         ///< 在线识别超时
	public static final int AISDK_CMD_ONLINE_RECO_ERROR                          = 6008;           ///< 在线识别错误
	public static final int AISDK_CMD_ONLINE_RECO_SPEECH_TIMEOUT                 = 6009;  ///< 说话超时，说话之前或者之中，后台没有检测到VAD 头
	public static final int AISDK_CMD_ONLINE_RECO_FULL_MODE_FINISHED             = 6010;  ///< 短时模式超时， 说完话后的无声超时时间
	public static final int AISDK_CMD_ONLINE_RECO_LOCAL_SIL_TIMEOUT              = 6011;           ///< 本地ASR检测后无语音的超时回调
	public static final int AISDK_CMD_ONLINE_RECO_INIT_STREAM_CLOUD_SUCCESS      = 6012;         ///< 流式会话拿到后台资源通知
	public static final int AISDK_CMD_ONLINE_RECO_INIT_STREAM_CLOUD_FAILURE      = 6013;           ///< 流式会话没有拿到后台资源
	public static final int AISDK_CMD_ONLINE_RECO_ONESHOT_SHORT_MODE_TIMEOUT     = 6014;           ///< 流式大包场景下单个请求超时
	public static final int AISDK_CMD_ONLINE_RECO_END                            = 6999;           ///< 线上语音本次请求接收结束	
	/**
	 * Result codes start again at 0 and form their own set, separate from the event and error
	 * numbers.
	 */
	public static final int AISDK_RESULT_CODE_ONLINE_OK                          = 0;
	public static final int AISDK_RESULT_CODE_ONLINE_CANCELED_BY_WAKEUP          = 1;    ///< 识别器被新一次的语音唤醒所中断 
	
	/**
	 * Online error codes reuse 6000 and 6001, the same values as the first two online event codes.
	 */
	public static final int AISDK_ERROR_ONLINE_RECO_NOT_STARTED                  = 6000;           ///< 在线语音识别器未启动
	public static final  int AISDK_ERROR_ONLINE_RECO_CREATE_HANDLE_FAILED         = 6001;           ///< 识别器启动服务失败
	
}
