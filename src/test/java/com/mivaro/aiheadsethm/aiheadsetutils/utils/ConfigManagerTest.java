/*
 * Writes a settings file at the path ConfigManager reads, triggers a load and polls until the key
 * appears, since the load finishes outside the test's control. It then checks behavior that
 * depends on the setting: a ping to the configured host, and info, verbose and crash lines written
 * to a log file. Both tests carry a 10-second timeout because their polling loops have no limit of
 * their own.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;

/**
 * Settings read from soundbox_config.txt, as the application loads it: the ping host and logs to
 * file.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    /** Writes the config file where ConfigManager reads it, loads it and waits for the key. */
    private static void loadConfig(String key, String line) throws Exception {
        // CONFIG_FILE is private and read by reflection, so the test writes exactly where
        // ConfigManager reads.
        Field field = ConfigManager.class.getDeclaredField("CONFIG_FILE");
        field.setAccessible(true);
        File config = (File) field.get(null);
        // The parent folder may not exist yet in a fresh test environment.
        config.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(config)) {
            // The comment line comes before the setting, so the parser must skip it to find the
            // key.
            writer.write("# test settings\n" + line + "\n");
        }
        ConfigManager.getInstance().loadConfig();
        // get returns null until the key has loaded; if it never loads, the test timeout ends the
        // loop.
        while (ConfigManager.getInstance().get(key) == null) {
            Thread.sleep(10);
        }
    }

    @Test(timeout = 10000)
    public void pingsTheConfiguredHost() throws Exception {
        // Spaces around "=" still yield the key, so both sides are trimmed when parsed.
        loadConfig(ConfigManager.CONFIG_PING_HOST, "ping_host = 127.0.0.1");
        assertTrue(NetworkUtils.isAvailableByPing());
    }

    @Test(timeout = 10000)
    public void logsAndCrashesReachTheLogFile() throws Exception {
        loadConfig(ConfigManager.CONFIG_SAVE_LOG_TO_FILE, "save_log_to_file=true");
        LogUtils.info("written to file");
        LogUtils.verbose("verbose too");
        LogUtils.crash(new IllegalStateException("boom"));

        // Log files go under the external cache folder "logs"; only the first file listed is read.
        File logDir = new File(FileUtils.getExternalCachePath("logs"));
        String text = "";
        // Writing to the file lags behind the calls, and the crash line is logged last, so waiting
        // for it means the earlier lines should be there too.
        while (!text.contains("IllegalStateException: boom")) {
            Thread.sleep(10);
            File[] files = logDir.listFiles();
            text = files == null || files.length == 0 ? "" : new String(Files.readAllBytes(files[0].toPath()));
        }
        // The tag follows the caller as Class_method, prefixed with the level letter I.
        assertTrue(text.contains("I/ConfigManagerTest_logsAndCrashesReachTheLogFile"));
        assertTrue(text.contains(": written to file\n"));
        assertTrue(text.contains("V/"));
        assertTrue(text.contains("--------- beginning of crash\n"));
    }
}
