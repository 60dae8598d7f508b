package com.tencent.ai.sdk.utils;

/**
 * Error types of local (non-engine) failures, as TrSolution and OneShotSolution check them.
 */
public class ErrorCodes {
    public static final int ERROR_INIT_LOCAL = -1001;
    public static final int ERROR_INIT_CLOUD = -1002;
    public static final int ERROR_AUDIO_STREAM = -1003;
    public static final int ERROR_NETWORK = -1004;

    public static final int INIT_FAILED = -1005;
    public static final int INIT_FAILED_ALT = -1006;
    public static final int VOICE_DATA_ERROR = -1007;
    public static final int NETWORK_ERROR = -1008;
}
