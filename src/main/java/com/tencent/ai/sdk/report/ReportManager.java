/*
 * Forwards media playback events (started, stopped, finished) to a native ReportInterface, usually
 * through one shared instance. Each report method replaces a null or empty media ID with "-1"
 * before the call, and passes the error code through unchanged.
 */
package com.tencent.ai.sdk.report;

import android.text.TextUtils;

import com.tencent.ai.sdk.jni.ReportInterface;

public class ReportManager {

    /**
     * Each ReportManager creates its own interface object, so the public constructors give
     * instances separate from the shared one.
     */
    public ReportInterface mReportInterface = new ReportInterface();

    /**
     * The holder class is initialized only on the first getInstance() call. The JVM's class
     * initialization lock makes that single creation thread-safe.
     */
    public static class InstanceHolder {
        public static final ReportManager instance = new ReportManager(null);

        public static ReportManager getInstance() {
            return instance;
        }
    }

    public ReportManager() {

    }

    public ReportManager(ConstructorMarker marker) {
        this();
    }

    /**
     * 获取单例
     * @return 返回单例
     */
    public static ReportManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 通知播放器开始播放媒体
     * @param mediaID 媒体ID
     */
    public void reportMediaStarted(String mediaID) {
        String mediaIDTmp;
        // TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(mediaID)) {
            mediaIDTmp = "-1";
        } else {
            mediaIDTmp = mediaID;
        }
        mReportInterface.aisdkReportMediaStarted(mediaIDTmp);
    }

    /**
     * 通知播放器停止播放媒体
     * @param mediaID 媒体ID
     * @param errorCode 错误码
     */
    public void reportMediaStopped(String mediaID, long errorCode) {
        String mediaIDTmp;
        if (TextUtils.isEmpty(mediaID)) {
            mediaIDTmp = "-1";
        } else {
            mediaIDTmp = mediaID;
        }
        mReportInterface.aisdkReportMediaStopped(mediaIDTmp, errorCode);
    }

    /**
     * 通知播放器播放结束
     * @param mediaID 媒体ID
     * @param errorCode 错误码
     */
    public void reportMediaFinished(String mediaID, long errorCode) {
        String mediaIDTmp;
        if (TextUtils.isEmpty(mediaID)) {
            mediaIDTmp = "-1";
        } else {
            mediaIDTmp = mediaID;
        }
        mReportInterface.aisdkReportMediaFinished(mediaIDTmp, errorCode);
    }

}
