/*
 * Declares the SDK's integer result codes as interface constants, grouped by numeric range. 0
 * means success, and small negatives and 1 to 12 are general failures. The 1000s cover offline
 * semantics, the 5000s and 6000s offline and online recognition, the 7000s wakeup recognition and
 * the 11000s custom wakeup. The 20000s cover service and TTS, and the 30000s call, JSON and
 * resource errors. Methods return these values and callers compare them by value against the
 * constants.
 */
package com.tencent.ai.sdk.utils;

/**
 * Interface fields are implicitly public, static and final, so these are compile-time constants
 * usable as switch cases, as in TvwSolution.onStatus. There are two not-initialized codes,
 * ISS_ERROR_NOT_INITIALIZED (2) and ISS_ERROR_NOT_INIT (30111); TvwSolution returns the latter, so
 * checks must use the exact constant a method returns. In the wakeup group, 7004 is declared after
 * 7011, so declaration order is not numeric order.
 */
public interface ISSErrors {

    /**
     * AISDK接口调用成功码。
     */
    int ISS_SUCCESS = 0;

    /**
     * AISDK接口调用一般错误。
     */
    int ISS_ERROR_FAIL = -1;

    /**
     * AISDK接口调用异常。
     */
    int ISS_ERROR_EXCEPTION = -2;

    /**
     * AISDK未知错误。
     */
    int ISS_ERROR_UNKNOWN_ERROR = 1;

    /**
     * AISDK未初始化错误。
     */
    int ISS_ERROR_NOT_INITIALIZED = 2;

    /**
     * AISDK内部错误。
     */
    int ISS_ERROR_INTERNAL_ERROR = 3;

    /**
     * AISDK请求超时错误。
     */
    int ISS_ERROR_VOICE_TIMEOUT = 4;

    /**
     * AISDK网络失败错误。
     */
    int ISS_ERROR_NETWORK_FAIL = 5;

    /**
     * AISDK网络应答失败错误。
     */
    int ISS_ERROR_NETWORK_RESPONSE_FAIL = 6;

    /**
     * AISDK网络请求超时错误。
     */
    int ISS_ERROR_NETWORK_TIMEOUT = 7;

    /**
     * AISDK参数错误。
     */
    int ISS_ERROR_COMMON_PARAM_INVALID = 9;
    /**
     * AISDK服务端返回错误。
     */
    int ISS_ERROR_COMMON_SERVICE_RESP = 10;
    /**
     * AISDK性能差。
     */
    int ISS_ERROR_COMMON_BAD_PERFORMANCE = 11;
    /**
     * AISDK APPKEY未设置。
     */
    int ISS_ERROR_COMMON_APPKEY_NOT_SET = 12;

    /**
     * 自定义唤醒 未开始
     */
    int ISS_ERROR_CUSTOM_WAKEUP_NOT_STARTED = 11000;
    /**
     * 自定义唤醒 未初始化
     */
    int ISS_ERROR_CUSTOM_WAKEUP_NOT_INITIALIZED = 11001;
    /**
     * 自定义唤醒 内部错误
     */
    int ISS_ERROR_CUSTOM_WAKEUP_FAIL = 11002;
    /**
     * 自定义唤醒 设置关键字失败
     */
    int ISS_ERROR_CUSTOM_WAKEUP_SET_KEYWORD_FAILED = 11003;
    /**
     * 自定义唤醒 设置关键字资源路径不存在
     */
    int ISS_ERROR_CUSTOM_WAKEUP_INIT_PATH_NOT_FOUND = 11004;
    /**
     * 自定义唤醒 不可用
     */
    int ISS_ERROR_CUSTOM_WAKEUP_DISABLED = 11005;

    /**
     * AISDK错误码：离线短识别未开始
     */
    int ISS_ERROR_OFFLINE_RECO_NOT_STARTED = 5000;
    /**
     * AISDK错误码：离线短识别，创建识别实例失败
     */
    int ISS_ERROR_OFFLINE_RECO_CREATE_HANDLE_FAILED = 5001;
    /**
     * AISDK错误码：离线短识别，没有找到对应的引擎实例（短识别）
     */
    int ISS_ERROR_OFFLINE_RECO_NOT_FIND_FAILED = 5002;

    /**
     * AISDK错误码：离线短语义未知错误
     */
    int ISS_ERROR_OFFLINE_SEMANTIC_UNKNOWN_ERROR = 1000;
    /**
     * AISDK错误码：离线短语义未初始化
     */
    int ISS_ERROR_OFFLINE_SEMANTIC_COMMON_NOT_INITIALIZED = 1001;
    /**
     * AISDK错误码：离线短语义内部错误
     */
    int ISS_ERROR_OFFLINE_SEMANTIC_COMMON_INTERNAL_ERROR = 1002;

    /**
     * AISDK错误码：在线短识别未开始
     */
    int ISS_ERROR_ONLINE_RECO_NOT_STARTED = 6000;
    /**
     * AISDK错误码：在线短识别，创建识别实例失败
     */
    int ISS_ERROR_ONLINE_RECO_CREATE_HANDLE_FAILED = 6001;
    /**
     * AISDK错误码：在线短识别，识别已开始
     */
    int ISS_ERROR_ONLINE_RECO_ALREADY_STARTED = 6002;

    /**
     * AISDK错误码：唤醒识别，识别启动失败
     */
    int ISS_ERROR_WAKEUP_RECO_FAILED = 7000;
    /**
     * AISDK错误码：唤醒识别，未开始
     */
    int ISS_ERROR_WAKEUP_RECO_NOT_STARTED = 7001;
    /**
     * AISDK错误码：唤醒识别，模块不可用
     */
    int ISS_ERROR_WAKEUP_RECO_MODULE_UNAVAILABLE = 7003;
    /**
     * AISDK错误码：唤醒识别，创建实例失败
     */
    int ISS_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED = 7002;
    /**
     * AISDK错误码：唤醒识别，创建实例失败（其他未知错误）
     */
    int ISS_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_OTHER = 7005;
    /**
     * AISDK错误码：唤醒识别，创建实例失败（不匹配的模型md5）
     */
    int ISS_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MISMATCH_MODEL_MD5 = 7006;
    /**
     * AISDK错误码：唤醒识别，创建实例失败（读取模型文件失败）
     */
    int ISS_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_READ_MODEL_FAIL = 7007;
    /**
     * AISDK错误码：唤醒识别，创建实例失败（模型或者配置文件不存在）
     */
    int ISS_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MODEL_OR_CONFIG_FILE_NOT_EXIST = 7008;
    /**
     * AISDK错误码：唤醒识别，创建实例失败（不支持的PCM录音格式，仅支持16bit pcm raw，单通道）
     */
    int ISS_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_UNSUPPORTED_PCM_FORMAT = 7009;
    /**
     * AISDK错误码：唤醒识别，创建实例失败（创建解码器失败）
     */
    int ISS_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_FAIL_CREATE_DECODER = 7010;
    /**
     * AISDK错误码：唤醒识别，致命错误
     */
    int ISS_ERROR_WAKEUP_RECO_FATAL = 7011;
    /**
     * AISDK错误码：唤醒识别，创建实例失败（详细错误信息）
     */
    int ISS_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL = 7004;

    /**
     * 绑定TTSService失败。
     */
    int ISS_BIND_FAILED = 20002;
    /**
     * TTS库载入时发生错误。
     */
    int ISS_ERROR_LOAD_LIB = 20003;
    /**
     * TTS资源载入时发生错误。
     */
    int ISS_ERROR_LOAD_RES = 20004;
    /**
     * TTS实例没有获取到。
     */
    int ISS_ERROR_NOT_INSTANCE = 20005;
    /**
     * TTS获取产品信息错误。
     */
    int ISS_ERROR_PRODUCT_INFO = 20006;

    /**
     * Shares the value 0 with ISS_SUCCESS and AISDK_RESULT_OK, so a TTS player success compares
     * equal to any general success; the player's failure codes sit at 21004 and 21005.
     */
    int ISS_TTS_PLAYER_SUCCESS = 0;
    /**
     * TTS播放器没有Init
     */
    int ISS_TTS_PLAYER_UNINIT = 21004;
    /**
     * TTS播放器Init成功，但是start没有调用或者start出错
     */
    int ISS_TTS_PLAYER_INITED_NOTSTART = 21005;

    /**
     * 无效调用。
     */
    int ISS_ERROR_INVALID_CALL = 30000;
    /**
     * JSON格式无效。
     */
    int ISS_ERROR_INVALID_JSON_FMT = 30001;
    /**
     * JSON信息无效。
     */
    int ISS_ERROR_INVALID_JSON_INFO = 30002;
    /**
     * Resource内存访问不足。
     */
    int ISS_ERROR_OUT_OF_MEMORY = 30101;
    /**
     * Resource资源文件未找到。
     */
    int ISS_ERROR_FILE_NOT_FOUND = 30102;


    /**
     * Part of the 301xx resource group beside ISS_ERROR_FILE_NOT_FOUND; that group is declared out
     * of numeric order, with 30105 ahead of 30103.
     */
    int ISS_ERROR_ACCESS = 30105;
    /**
     * Resource初始化过程中sdcard不可用。
     */
    int ISS_ERROR_INIT_SDCARD_UNAVAILABLE = 30103;

    /**
     * Has a different value from ISS_ERROR_COMMON_PARAM_INVALID (9), so a parameter failure
     * matches only the constant of the group that the returning method uses.
     */
    int ISS_ERROR_INVALID_PARA = 30106;

    /**
     * AISDK未初始化错误。
     */
    int ISS_ERROR_NOT_INIT = 30111;

    /**
     * AISDK服务端返回的reson错误。
     */
    int ISS_ERROR_SERVICE_ERROR = 30304;

    /**
     * AISDK成功。
     */
    int AISDK_RESULT_OK = ISS_SUCCESS;

    /**
     * 无效会话。
     */
    int ISS_INVALID_SESSION = 20000;
    /**
     * 远程错误。
     */
    int ISS_REMOTE_EXCEPTION = 20001;
}
