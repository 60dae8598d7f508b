/*
 * Holds device identifiers and the resource directories that the offline voice, offline semantic,
 * wake-up and VAD engines load from. Each directory setter strips one trailing slash and, unless
 * told the path is complete, appends that engine's default subdirectory.
 */
package com.tencent.ai.sdk.tr;

import java.io.File;

public class TrParameters {
    /**
     * Default subdirectory names, appended by the setters when their full-path flag is false.
     */
    public static final String VOICE_OFFLINE_DEFAULT_DIR = "mdl_vtt";
    public static final String SEMANTIC_OFFLINE_DEFAULT_DIR = "data";
    public static final String WAKEUP_DEFAULT_DIR = "keywords_model";
    public static final String VAD_DEFAULT_DIR = "vad";


    public String offlineVoiceResDir = "";
    public String offlineSemanticResDir = "";
    public String configDir = "";
    public String wakeupResDir = "";
    public String vadDir = "";
    public String imei = "";
    public String serialNum = "";
    public int accousLang = 0;

    public TrParameters() {
    }

    public String getOfflineSemanticDir() {
        return offlineSemanticResDir;
    }

    public String getOfflineVoiceDir() {
        return offlineVoiceResDir;
    }

    /**
     * Returns vadDir, which setOnlineVoiceResDir fills.
     */
    public String getVoiceOnlineDir() {
        return vadDir;
    }

    public String getWakeupResDir() {
        return wakeupResDir;
    }

    public void setAccousLang(int lang) {
        accousLang = lang;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setMixModeConfigDir(String mixModeConfig) {
        // The "/$" regex removes just one trailing slash, so "a//" becomes "a/"; a null argument
        // throws.
        this.configDir = mixModeConfig.replaceFirst("/$", "");
    }


    public void setOfflineSemanticResDir(String dir, boolean isfullPath) {
        offlineSemanticResDir = dir.replaceFirst("/$", "");
        if (!isfullPath)
            offlineSemanticResDir += File.separator + SEMANTIC_OFFLINE_DEFAULT_DIR;
    }

    /**
     * For example, "/sdcard/tr/" with isFullPath false becomes "/sdcard/tr" and then
     * "/sdcard/tr/mdl_vtt" on Android, where File.separator is "/".
     */
    public void setOfflineVoiceResDir(String dir, boolean isFullPath) {
        offlineVoiceResDir = dir.replaceFirst("/$", "");
        if (!isFullPath)
            offlineVoiceResDir += File.separator + VOICE_OFFLINE_DEFAULT_DIR;
    }

    public void setOnlineVoiceResDir(String dir, boolean isFullPath) {
        vadDir = dir.replaceFirst("/$", "");
        if (!isFullPath)
            vadDir += File.separator + VAD_DEFAULT_DIR;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public void setWakeupResDir(String dir, boolean isFullPath) {
        wakeupResDir = dir.replaceFirst("/$", "");
        if (!isFullPath)
            wakeupResDir += File.separator + WAKEUP_DEFAULT_DIR;
    }
}
