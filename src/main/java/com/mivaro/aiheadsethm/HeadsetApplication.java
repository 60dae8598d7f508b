/*
 * Registers itself as the process-wide instance, then prepares the file utilities and loads the
 * configuration, in that order, on creation.
 */
package com.mivaro.aiheadsethm;

import com.mivaro.aiheadsethm.aiheadsetutils.utils.ConfigManager;
import com.mivaro.aiheadsethm.aiheadsetutils.utils.FileUtils;

import ohos.abilityshell.HarmonyApplication;

public class HeadsetApplication extends HarmonyApplication {
    private static HeadsetApplication sInstance;

    public static HeadsetApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init calls, so code they run can already reach getInstance, which returns
        // null until this point.
        sInstance = this;
        FileUtils.init(this);
        ConfigManager.getInstance().loadConfig();
    }
}
