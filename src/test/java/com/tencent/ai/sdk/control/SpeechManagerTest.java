/*
 * Checks SpeechManager startUp results and settings on top of SdkTestSupport. It covers a full
 * start with qua and config round trips, startUp errors, a refused native load, a config file read
 * only once, and an offline log level kept after a failed change. It also checks that network
 * changes reach EnvironmentManager and that the wake upload setting follows a mask. Each test ends
 * with shutDown so the next one starts the SDK afresh. Tests that change static flags, the library
 * loader adapter or TsrConfig put them back in finally blocks.
 */
package com.tencent.ai.sdk.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.tencent.ai.sdk.jni.VoiceOfflineInterface;
import com.tencent.ai.sdk.utils.LibraryLoaderManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class SpeechManagerTest {

    @After
    public void tearDown() {
        SdkTestSupport.shutDown();
    }

    @Test
    public void startUpWithFullInfo() throws Exception {
        SdkTestSupport.start();
        SpeechManager sm = SpeechManager.getInstance();
        // The second argument of setAiQua is expected to appear as PR=headset in getQua; the
        // assertion message shows the whole string on failure.
        sm.setAiQua("acme", "headset", "model-x", "42", "7");
        assertTrue(sm.getQua(), sm.getQua().contains("PR=headset"));
        // A config key set to "abc" returns 0 and reads back unchanged.
        assertEquals(0, sm.aisdkSetConfig(9001, "abc"));
        assertEquals("abc", sm.aisdkGetConfig(9001));
    }

    @Test
    public void startUpErrors() throws Exception {
        // An empty appkey makes startUp fail with code 20006, before any successful start.
        assertEquals(20006, SdkTestSupport.startUp(SdkTestSupport.INFO.replace("\"k1\"", "\"\""))[1]);
        SdkTestSupport.start();
        // A second startUp while the SDK is running reports failure with 30106 rather than
        // restarting.
        int[] again = SdkTestSupport.startUp(SdkTestSupport.INFO);
        assertEquals(0, again[0]);
        assertEquals(30106, again[1]);
    }

    @Test
    @Config(instrumentedPackages = "com.tencent.ai.sdk.control")
    public void aRefusedLoadCanBeRetried() throws Exception {
        // A sandbox of its own (one more instrumented package), so jni.CommonInterface loads afresh, through the app's loader
        LibraryLoaderManager.getInstance().setLibraryLoaderAdapter(name -> false);
        // The adapter refuses every library name. Both attempts must return the same load error,
        // so a failed load does not change what a later startUp reports.
        try {
            assertArrayEquals(new int[] {0, 20003}, SdkTestSupport.startUp(SdkTestSupport.INFO));
            assertArrayEquals(new int[] {0, 20003}, SdkTestSupport.startUp(SdkTestSupport.INFO));
        } finally {
            // Restores the adapter to null for later tests.
            LibraryLoaderManager.getInstance().setLibraryLoaderAdapter(null);
        }
    }

    @Test
    public void theConfigFileIsAppliedOnce() throws Exception {
        // The file is written under TsrConfig.CONFIG_DIR with silentTime=600 before the first
        // start.
        File cfg = new File(TsrConfig.CONFIG_DIR, "tsr_conf.cfg");
        cfg.getParentFile().mkdirs();
        Files.write(cfg.toPath(), "silentTime=600\n".getBytes());
        TsrConfig tsr = TsrConfig.getInstance();
        try {
            SdkTestSupport.start();
            // The first start reads the file, giving an interval of 600.
            assertEquals(600, tsr.getInterval());
            SpeechManager.getInstance().setSilenceTime(900);
            SdkTestSupport.shutDown();
            // After setSilenceTime(900) and a restart the interval stays 900, so the file is not
            // applied a second time.
            SdkTestSupport.start();
            assertEquals(900, tsr.getInterval());
        } finally {
            cfg.delete();
            // The file, the loaded flag and the interval are reset so other tests see the config
            // as unread, with an interval of 500.
            tsr.loaded = false;
            tsr.setInterval(500);
        }
    }

    @Test
    public void aFailedOfflineLogLevelKeepsTheLastSetting() throws Exception {
        SdkTestSupport.start();
        SpeechManager sm = SpeechManager.getInstance();
        // Level 4 is set first and succeeds, giving a baseline to compare against.
        assertEquals(0, sm.setOfflineLogLevel(4, 1));
        String dir = OfflineLogManager.getInstance().getLogDirectory();
        // another storage root, and the offline voice library not loaded
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(dir, "card"));
        // With a new storage root and the offline library marked unloaded, setting level 5 is
        // expected to fail with 20003.
        VoiceOfflineInterface.isLoadSuccess = false;
        try {
            assertEquals(20003, sm.setOfflineLogLevel(5, 1));
        } finally {
            VoiceOfflineInterface.isLoadSuccess = true;
        }
        // The failed call leaves both the log directory and level 4 as they were.
        assertEquals(dir, OfflineLogManager.getInstance().getLogDirectory());
        assertEquals(4, OfflineLogManager.getInstance().getLogLevel());
    }

    @Test
    public void networkChangeReachesEnvironmentManager() throws Exception {
        SdkTestSupport.start();
        Application app = RuntimeEnvironment.getApplication();
        // A new EnvironmentManager, initialized after startUp, reads the current network as
        // connected.
        EnvironmentManager env = new EnvironmentManager();
        env.initEnvironment();
        assertTrue(env.networkConnected);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's ConnectivityManager is set to report a disconnected wifi network, and then
        // the connectivity broadcast is sent.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to its receivers.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(env.networkConnected);
        // Config 19 is then expected to read "0".
        assertEquals("0", SpeechManager.getInstance().aisdkGetConfig(19));
    }

    @Test
    public void wakeupUploadFollowsNetworkMask() throws Exception {
        SdkTestSupport.start();
        SpeechManager sm = SpeechManager.getInstance();
        // With mask 3, setting 7003 to 1 is expected to make 7006 read "1"; with mask 0, the same
        // setting gives "2".
        sm.aisdkSetConfig(7998, "3");
        sm.aisdkSetConfig(7003, "1");
        // The test idles the looper of mWakeupBufferHandleThread before reading, so work queued on
        // that thread has run.
        shadowOf(sm.mWakeupBufferHandleThread.getLooper()).idle();
        assertEquals("1", sm.aisdkGetConfig(7006));

        sm.aisdkSetConfig(7998, "0");
        sm.aisdkSetConfig(7003, "1");
        shadowOf(sm.mWakeupBufferHandleThread.getLooper()).idle();
        assertEquals("2", sm.aisdkGetConfig(7006));
    }
}
