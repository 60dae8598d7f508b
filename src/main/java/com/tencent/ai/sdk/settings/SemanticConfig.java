/*
 * Holds semantic-request constants: config keys in 2000–2999, request type codes 1–5, and
 * single-bit top_flag values that can be ORed together. For example, 0x01 | 0x04 = 0x05 asks to
 * clear the previous session without server ASR. Several fields are not final and can be
 * reassigned at runtime.
 */
package com.tencent.ai.sdk.settings;

public class SemanticConfig {

    public static final int AISDK_CONFIG_SEMANTIC_ONLINE_END = 2999;
    public static int AISDK_CONFIG_SEMANTIC_ONLINE_BEGIN = 2000;//语义配置项

    /**
     * Computed once at class initialization (2000 + 1 = 2001). Later changes to the begin value do
     * not update it.
     */
    public static int AISDK_CONFIG_SEMANTIC_ENV_TYPE = AISDK_CONFIG_SEMANTIC_ONLINE_BEGIN + 1;//key:String 环境类型


    /**
     * 以下为语义top类型相关
     */
    public static int  AISDK_SEMANTIC_REQ_TYPE_TEXT = 1;//文本
    public static int  AISDK_SEMANTIC_REQ_TYPE_SEMANTIC = 2;//语义
    public static int  AISDK_SEMANTIC_REQ_TYPE_COMPLEX_SEMANTIC = 3;//复杂任务语义
    public static final int AISDK_SEMANTIC_REQ_TYPE_RESOURCE_URL = 4;//资源url
    public static final int AISDK_SEMANTIC_REQ_TYPE_TEXT_EX = 5;//扩展文本请求

    /**
     *以下为语义服务top_flag相关
     */
    public static int AISDK_FLAG_SEMANTIC_CLEAR_PREV_SESSION = 0x01;//服务端清除上一轮会话
    public static int AISDK_FLAG_SEMANTIC_EXIT_CUR_SESSION   = 0x02;//服务端清除当前会话
    public static int AISDK_FLAG_SEMANTIC_NOT_ASR            = 0x04;//无需服务端ASR
    public static int AISDK_FLAG_SEMANTIC_FORCE_CLEAR_SESSION = 0x08;//强制清除会话
    public static int AISDK_FLAG_SEMANTIC_NOT_SAVE_CURRENT_SESSION = 0x10;
}
