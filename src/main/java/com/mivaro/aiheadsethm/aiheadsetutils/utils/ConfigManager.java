/*
 * Keeps app-wide settings in a concurrent map, filled from a key=value text file on external
 * storage and by put calls at runtime. loadConfig reads the file on a new thread, so callers of
 * get and getBoolean can see an empty or partial map until that thread finishes. Loading clears
 * the map first, so a put made before the load ends is lost.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 该类用于控制各种配置，包括日志是否输出到文件等
 */
public class ConfigManager {
    public static final String CONFIG_DISABLE_OTA_POWER_LIMIT = "disable_ota_power_limit";

    public static final String CONFIG_SAVE_LOG_TO_FILE = "save_log_to_file";

    public static final String DISABLE_LOGOUT = "disable_logout";

    public static final String CONFIG_DISABLE_STATISTIC = "disable_statistic";

    public static final String CONFIG_DEBUG_MODE = "debug_mode";

    public static final String CONFIG_TMS_TEST_URL = "tms_test_url";

    public static final String CONFIG_PING_HOST = "ping_host";

    private static final File CONFIG_FILE = new File(Environment.getExternalStorageDirectory(), "soundbox_config.txt");

    /**
     * Holder idiom: the single instance is created when getInstance first touches this class.
     */
    public static class InstanceHolder {
        private static ConfigManager INSTANCE = new ConfigManager();

        private InstanceHolder() {
        }
    }

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Map<String, Object> configs = new ConcurrentHashMap<>();

    private void loadConfigFromFile() {
        // Clearing first means a reload drops keys removed from the file and also any values set
        // with put.
        configs.clear();
        if (!CONFIG_FILE.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(CONFIG_FILE))) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Blank lines and lines starting with # are skipped.
                if (!TextUtils.isEmpty(line) && !line.startsWith("#")) {
                    // Only lines with exactly one '=' and a non-empty value are kept: "a=b=c"
                    // splits into three parts and "a=" into one, so both are skipped.
                    String[] arr = line.split("=");
                    if (arr.length == 2) {
                        arr[0] = arr[0].trim();
                        arr[1] = arr[1].trim();
                        // Values become Boolean for true/false in any letter case, Integer for
                        // digits, and String otherwise; "timeout = 30" stores the Integer 30.
                        if ("true".equalsIgnoreCase(arr[1])) {
                            configs.put(arr[0], Boolean.TRUE);
                        } else if ("false".equalsIgnoreCase(arr[1])) {
                            configs.put(arr[0], Boolean.FALSE);
                        } else if (TextUtils.isDigitsOnly(arr[1])) {
                            try {
                                // Digits beyond int range, such as 9999999999, throw here and are
                                // stored as a String instead.
                                configs.put(arr[0], Integer.parseInt(arr[1]));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                // 无法解析为整数时按字符串保存
                                configs.put(arr[0], arr[1]);
                            }
                        } else {
                            configs.put(arr[0], arr[1]);
                        }
                    }
                }
            }
            LogUtils.info("Load config success.");
            Set<String> keySet = configs.keySet();
            for (String key : keySet) {
                LogUtils.debug("[" + key + ": " + configs.get(key) + "]");
            }
        } catch (IOException e) {
            LogUtils.error("Load config Failed. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unchecked cast: the caller's target type must match what the file or put stored, or a
     * ClassCastException appears at the caller's assignment. A missing key gives null.
     */
    public <T> T get(String key) {
        if (configs.containsKey(key)) {
            Object value = configs.get(key);
            if (value != null) {
                return (T) value;
            }
        }
        return null;
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // A key holding a non-Boolean, such as an Integer from the file, throws ClassCastException
        // here instead of returning the default.
        Boolean value = get(key);
        if (value != null) {
            return value;
        }
        return defaultValue;
    }

    public void loadConfig() {
        new Thread(() -> {
            loadConfigFromFile();
        }
        ).start();
    }

    public void put(String key, Object value) {
        configs.put(key, value);
    }
}
