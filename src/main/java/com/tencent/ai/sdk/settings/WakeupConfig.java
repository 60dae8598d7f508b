package com.tencent.ai.sdk.settings;

/**
 * 配置AI SDK唤醒类sdk层的配置项
 */
public class WakeupConfig {

	/**
	 * String values for AISDK_CONFIG_WAKEUP_BUFFER_UPLOAD_NETWORK_TYPE (7998).
	 */
	public static final String AISDK_CONFIG_VALUE_WAKEUP_BUFFER_NETWORK_NO_UPLOADING = "0"; //不上传
	public static final String AISDK_CONFIG_VALUE_WAKEUP_BUFFER_NETWORK_ONLY_WIFI = "1"; //只WIFI上传
	public static final String AISDK_CONFIG_VALUE_WAKEUP_BUFFER_NETWORK_ONLY_4G = "2"; //只4G上传
	public static final String AISDK_CONFIG_VALUE_WAKEUP_BUFFER_NETWORK_BOTH_WIFI_AND_4G = "3"; //wifi和4G上传

	/**
	 * 唤醒配置项开始(范围:7000~7999)
	 */
	public static final int AISDK_CONFIG_WAKEUP_BEGIN = 7000 ;//唤醒配置项开始

	/**
	 * Wakeup keys run 7001 to 7007, plus 7998, all inside 7000 to 7999.
	 */
	public static final int AISDK_CONFIG_WAKEUP_TIMEOUT = 7001; //key:String 唤醒超时时间

	public static final int AISDK_CONFIG_WAKEUP_SAVE_SPEECH = 7002; //key:String 设置唤醒词保存压缩语音

	//唤醒音频缓存控制
	public static final int AISDK_CONFIG_WAKEUP_BUFFER_SAVING_ENABLED = 7003; //key:String   是否保存上传音频
	public static final int AISDK_CONFIG_WAKEUP_BUFFER_SAVING_PATH = 7004; //key:String   音频保存路径
	public static final int AISDK_CONFIG_WAKEUP_BUFFER_UPLOAD_NETWORK_TYPE = 7998; //key:String   保存的音频上传网络环境类型 0:不上传 1:只WIFI上传 2:只4G上传 3:wifi和4G上传
	public static final int AISDK_CONFIG_WAKEUP_BUFFER_MAX_FILE_SIZE = 7005; //key:String   音频文件最大大小
	public static final int AISDK_CONFIG_WAKEUP_BUFFER_CONTROL = 7006; //key:String 设置交给唤醒模块使用或者销毁的语音buffer

	// 设置唤醒模型md5
	public static final int AISDK_CONFIG_WAKEUP_MODEL_MD5 = 7007; //key:String 用户自定义唤醒模型 md5


	/**
	 * Error codes reuse 7000 to 7011, the same numbers as the config keys. For example, 7001 is
	 * both AISDK_CONFIG_WAKEUP_TIMEOUT and AISDK_ERROR_WAKEUP_RECO_NOT_STARTED. A bare number
	 * therefore does not tell a key from an error.
	 */
	public static final  int  AISDK_ERROR_WAKEUP_RECO_FAILED =                                        7000;//唤醒识别失败
	public static final  int  AISDK_ERROR_WAKEUP_RECO_NOT_STARTED =                                   7001;//唤醒未启动
	public static final  int  AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED =                           7002;//创建唤醒句柄失败
	public static final  int  AISDK_ERROR_WAKEUP_RECO_MODULE_UNAVAILABLE =                             7003;//唤醒模块不可用
	//AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL 详细错误类型
	public static final  int  AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL =                    7004;//创建唤醒句柄失败,具体原因未知
	/**
	 * Codes 7004 to 7010 give the cause behind AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED
	 * (7002).
	 */
	public static final  int  AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_OTHER =              7005;//创建唤醒句柄失败 其他原因
	public static final  int  AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MISMATCH_MODEL_MD5 = 7006;//创建唤醒句柄失败 model md5不匹配
	public static final  int  AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_READ_MODEL_FAIL =    7007;//创建唤醒句柄失败 无法读取model文件
	public static final  int  AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MODEL_OR_CONFIG_FILE_NOT_EXIST = 7008;//创建唤醒句柄失败 model or config文件不存在
	public static final  int  AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_UNSUPPORTED_PCM_FORMAT = 7009;//创建唤醒句柄失败 传入的pcm格式不支持
	public static final  int  AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_FAIL_CREATE_DECODER = 7010;//创建唤醒句柄失败,创建decoder失败

	public static final  int AISDK_ERROR_WAKEUP_RECO_FATAL =     7011;//唤醒严重错误

	/**
	 * 唤醒配置项结束
	 */
	public static final int AISDK_CONFIG_WAKEUP_END = 7999 ;//唤醒配置项结束
}
