/*
 * Holds process-wide settings for a silence interval, a timeout, a mode value and an enabled flag,
 * all shared through the one instance kept by the nested Holder. loadConfig reads tsr_conf.cfg
 * from the external-storage config directory and copies its values into these fields. It also
 * pushes speech-saving and log-time-format settings to SpeechManager and log switches to LogUtils.
 * Until a file parses, the fields keep their defaults (500, 0, 10000, false) and each loadConfig
 * call tries again; after a success, later calls return at once.
 */
package com.tencent.ai.sdk.control;

import android.os.Environment;

import com.tencent.ai.sdk.settings.CommonConfig;
import com.tencent.ai.sdk.settings.VoiceConfig;
import com.tencent.ai.sdk.utils.CfgParseHelper;
import com.tencent.ai.sdk.utils.LogUtils;

public class TsrConfig {
    /**
     * Resolved once, when the class initializes, from the external storage directory at that
     * moment.
     */
    public static final String CONFIG_DIR = Environment.getExternalStorageDirectory() + "/tencent/config";
    public int interval = 500;
    public int mode = 0;
    public int timeout = 10000;
    public boolean enabled = false;
    /**
     * Stays false while the file is missing or cannot be parsed, so a later loadConfig call
     * retries.
     */
    public boolean loaded = false;

    public static TsrConfig getInstance() {
        return Holder.get();
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getInterval() {
        return interval;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * Applies the values of the config file in the config directory, if it can be parsed. Once a
     * file has been applied, later calls do nothing.
     */
    public void loadConfig() {
        if (!loaded) {
            // Class-level lock so two first callers cannot both apply the file; the inner check
            // stops a thread that waited on the lock from applying it again.
            synchronized (TsrConfig.class) {
                if (!loaded) {
                    CfgParseHelper.TsrConfig conf = CfgParseHelper.loadConfig(new StringBuilder().append(CONFIG_DIR)
                            .append("/tsr_conf.cfg").toString());
                    // A null result means no values are applied and loaded stays false.
                    if (conf != null) {
                        interval = conf.silentTime;
                        timeout = conf.silentTimeout;
                        // Booleans become the string values the SDK config takes: saveSpeech true
                        // gives "1" and false gives "0"; logTimeFormat true gives "2" and false
                        // gives "1".
                        SpeechManager.getInstance().aisdkSetConfig(VoiceConfig.AISDK_CONFIG_VOICE_ONLINE_SAVE_SPEECH, conf.saveSpeech ? "1" : "0");
                        SpeechManager.getInstance().aisdkSetConfig(CommonConfig.AISDK_CONFIG_LOG_TIME_FORMAT, conf.logTimeFormat ? "2" : "1");
                        mode = conf.userLocalVad;
                        LogUtils.setDisplayLog(conf.displayLog);
                        LogUtils.setForceLog(conf.forceLog);
                        loaded = true;
                    }
                }
            }
        }
    }

    public static class Holder {
        /**
         * Created when Holder is first initialized, which happens on the first getInstance call or
         * direct Holder access.
         */
        public static final TsrConfig INSTANCE = new TsrConfig();

        public static TsrConfig get() {
            return INSTANCE;
        }
    }
}
