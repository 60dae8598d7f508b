/*
 * Robolectric tests that NativeLibLoader hands each library name to the adapter set on
 * LibraryLoaderManager's shared instance and turns a thrown UnsatisfiedLinkError into false. They
 * also check that LogUtils writes through android.util.Log, which ShadowLog captures, and stays
 * silent while display is off unless force logging is on.
 */
package com.tencent.ai.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeLibLoaderTest {

    @After
    public void tearDown() {
        // The manager instance and the LogUtils switches outlive a single test, so they are reset
        // here; otherwise a later test would inherit this one's adapter or hidden logs.
        LibraryLoaderManager.getInstance().setLibraryLoaderAdapter(null);
        LogUtils.setDisplayLog(true);
        LogUtils.setForceLog(false);
    }

    @Test
    public void customLoaderIsUsed() {
        final List<String> asked = new ArrayList<>();
        // The adapter records every name it is asked for and fails only "bad", so the final
        // assertion checks that load and loadLibrary both reach it, in call order.
        LibraryLoaderManager.getInstance().setLibraryLoaderAdapter(name -> asked.add(name) && !name.equals("bad"));
        assertTrue(NativeLibLoader.load("jtaisdk"));
        assertFalse(NativeLibLoader.loadLibrary("bad"));
        assertEquals(List.of("jtaisdk", "bad"), asked);
    }

    @Test
    public void loaderFailureGivesFalse() {
        LibraryLoaderManager.getInstance().setLibraryLoaderAdapter(name -> {
            throw new UnsatisfiedLinkError("no " + name);
        });
        assertFalse(NativeLibLoader.load("twakeup"));
    }

    @Test
    public void logsGoThroughAndroidLogUnlessHidden() {
        LogUtils.e("SdkTag", "boom");
        LogUtils.setDisplayLog(false);
        LogUtils.d("SdkTag", "hidden");
        LogUtils.setForceLog(true);
        // With force logging on, even a null message gives one WARN entry. The hidden debug line
        // adds nothing, so the tag ends with two entries: the error, then this warning.
        LogUtils.w("SdkTag", (String) null);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SdkTag");
        assertEquals(2, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("boom", logs.get(0).msg);
        assertEquals(Log.WARN, logs.get(1).type);
    }
}
