/*
 * Lazily reads the host application's version name and code from PackageManager and caches them in
 * two static fields, returning "1.0" for whichever is still missing.
 */
package com.tencent.ai.sdk.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.ai.sdk.control.SpeechManager;

public class AppVersion {

    public static void ensureVersionLoaded() {
        // Loading repeats on every call while either field is null, so a failed lookup is retried
        // next time; any exception, including one from a null application, clears both fields.
        if (versionCode == null || versionName == null) {
            PackageManager packageManager;
            PackageInfo info;
            try {
                packageManager = SpeechManager.getApplication().getPackageManager();
                if(packageManager == null) {
                    return;
                }
                info = packageManager.getPackageInfo(SpeechManager.getApplication().getPackageName(), 0);
                if (info == null) {
                    return;
                }
                versionName = info.versionName;
                // An integer code of 42 is cached as "42".
                versionCode = String.valueOf(info.versionCode);
            } catch (Exception t) {
                versionName = null;
                versionCode = null;
            }
        }
    }


    public static String getVersionName() {
        ensureVersionLoaded();
        return versionName == null ? "1.0" : versionName;
    }


    public static String getVersionCode() {
        ensureVersionLoaded();
        return versionCode == null ? "1.0" : versionCode;
    }

    public static String versionName = null;
    public static String versionCode = null;
}
