/*
 * Singleton that records the offline log settings once the offline voice engine accepts them, and
 * passes the accepted values to registered LogLevelListener objects. setLogLevel builds the
 * directory from external storage and the package name. Only a zero result from
 * OfflineVoiceManager updates the stored directory, level and time format and sets initialized.
 * Until then the getters report level 1, time format 1 and a null directory.
 */
package com.tencent.ai.sdk.control;

import android.content.Context;

import com.tencent.ai.sdk.tr.OfflineVoiceManager;
import com.tencent.ai.sdk.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;

public class OfflineLogManager {
    public static class InstanceHolder {
        public static final OfflineLogManager INSTANCE = new OfflineLogManager();
        public static OfflineLogManager getInstance() {
            return INSTANCE;
        }
    }
    public static OfflineLogManager getInstance() {return InstanceHolder.getInstance();
    }
    public int logLevel = 1;
    public boolean initialized = false;
    public int timeFormat = 1;
    public String logDirectory;
    public interface LogLevelListener{
        public int onLogLevelChanged(String logDirectory, int level,int timeFormat);
    }
    public final ArrayList<LogLevelListener> listeners = new ArrayList<>();
    /**
     * Iterates while holding the list's own lock. The values that listeners return are ignored and
     * the result is always 0, so setLogLevel succeeds whenever the engine does.
     */
    public final int notifyListeners(String logDirectory, int level,int timeFormat) {
        synchronized (listeners) {
            for (LogLevelListener listener : listeners) {
                listener.onLogLevelChanged(logDirectory, level,timeFormat);
            }
            return 0;
        }
    }

    /**
     * 设置离线日志的路径和级别
     *
     * @param context
     * @param logLevel
     * @param timeFormat
     * @return 0 成功
     */
    public int setLogLevel(Context context, int logLevel, int timeFormat) {
        if (context == null) {
            return 21004;  //参数为空
        }
        File downloadDir = StorageUtil.getStorageDir();
        if (downloadDir == null) {
            // No external storage directory is available; nothing is changed.
            return 30103;
        }
        String downloadPath = downloadDir.getAbsolutePath();
        // With storage root /storage/emulated/0 and package com.example.app, this gives
        // /storage/emulated/0/Android/data/com.example.app/files.
        String logDirectory = downloadPath + "/Android/data/" + context.getPackageName() + "/files";
        int ret = OfflineVoiceManager.getInstance().setLogLevel(logDirectory, logLevel, timeFormat);
        // A non-zero engine code is returned unchanged and the previous settings stay in place.
        if (ret == 0) {
            this.logDirectory = logDirectory;
            this.logLevel = logLevel;
            this.timeFormat = timeFormat;
            this.initialized = true;
            ret = notifyListeners(logDirectory, logLevel, timeFormat);
        }
        return ret;
    }

    /**
     * 获取日志级别
     * @return 日志级别
     */
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * @return 路径
     */
    public String getLogDirectory() {
        return logDirectory;
    }

    /**
     * @return 时间格式
     */
    public int getTimeFormat() {
        return timeFormat;
    }

    /**
     * @return 是否设置离线日志级别
     */
    public boolean isInitialized() {
        return initialized;
    }
}
