/*
 * Declares command ids 10000 to 10007 for media start, stop and finish reports and client-state
 * reports, exception levels 1 to 5, and three native report calls. The class loads no library and
 * has no load check of its own. If the native library is not loaded, calling these public native
 * methods throws UnsatisfiedLinkError.
 */
package com.tencent.ai.sdk.jni;

public class ReportInterface {
    /**
     * report success.
     */
    public static final int AISDK_CMD_REPORT_MEDIA_STARTED_SUCCESS = 10000;
    /**
     * report fail.
     */
    public static final int AISDK_CMD_REPORT_MEDIA_STARTED_ERROR = 10001;
    /**
     * report stoped success.
     */
    public static final int AISDK_CMD_REPORT_MEDIA_STOPPED_SUCCESS = 10002;
    /**
     * report stoped fail.
     */
    public static final int AISDK_CMD_REPORT_MEDIA_STOPPED_ERROR = 10003;
    /**
     * report finished success.
     */
    public static final int AISDK_CMD_REPORT_MEDIA_FINISHED_SUCCESS = 10004;
    /**
     * report finished fail.
     */
    public static final int AISDK_CMD_REPORT_MEDIA_FINISHED_ERROR = 10005;
    /**
     * report client status success.
     */
    public static final int AISDK_CMD_REPORT_CLIENT_STATE_SUCCESS = 10006;
    /**
     * report client status fail.
     */
    public static final int AISDK_CMD_REPORT_CLIENT_STATE_ERROR = 10007;
    /**
     * Five levels numbered 1 to 5 in declaration order.
     */
    public static final int EXCEPTION_LEVEL_REPORT = 1;
    public static final int EXCEPTION_LEVEL_WARNNING = 2;
    public static final int EXCEPTION_LEVEL_MINOR = 3;
    public static final int EXCEPTION_LEVEL_MAJOR = 4;
    public static final int EXCEPTION_LEVEL_CRITICAL = 5;

    public native int aisdkReportMediaStarted(final String mediaId);

    /**
     * Unlike the started report, the stopped and finished reports also pass a startTime value.
     */
    public native int aisdkReportMediaStopped(final String mediaId, long startTime);

    public native int aisdkReportMediaFinished(final String mediaId, long startTime);
}
