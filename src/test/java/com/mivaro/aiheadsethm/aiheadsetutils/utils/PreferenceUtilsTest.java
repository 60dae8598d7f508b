/*
 * Round-trips values through PreferenceUtils: typed values by key, the token, token expiry and
 * user-agreement accessors, a value in a named file, and a list. It then checks which of them one
 * clear call removes and which it leaves.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachKindReadsBackAndAFileClears() {
        // Each value reads back below with the same type when the default has that type.
        PreferenceUtils.setParam(app, "name", "Ann");
        PreferenceUtils.setParam(app, "count", 3);
        PreferenceUtils.setParam(app, "on", true);
        PreferenceUtils.setParam(app, "time", 42L);
        PreferenceUtils.setParam(app, "ratio", 0.5f);
        assertEquals("Ann", PreferenceUtils.getParam(app, "name", ""));
        assertEquals(3, PreferenceUtils.getParam(app, "count", 0));
        assertEquals(true, PreferenceUtils.getParam(app, "on", false));
        assertEquals(42L, PreferenceUtils.getParam(app, "time", 0L));
        assertEquals(0.5f, PreferenceUtils.getParam(app, "ratio", 0f));

        PreferenceUtils.setToken(app, "tk");
        PreferenceUtils.setTokenExpireTime(app, 99L);
        PreferenceUtils.setUserAgree(app, true);
        // Stored in the file "headset" rather than the store setParam writes to.
        PreferenceUtils.setPreferences(app, "headset", "level", 7);
        assertEquals("tk", PreferenceUtils.getToken(app));
        assertEquals(99L, PreferenceUtils.getTokenExpireTime(app));
        assertTrue(PreferenceUtils.isUserAgree(app));
        assertEquals(7, PreferenceUtils.getPreference(app, "headset", "level", 0));

        List<String> list = Arrays.asList("a", "b");
        // The list is kept under key "letters" in the file "lists" and reads back equal, order
        // included.
        PreferenceUtils.setDataList(app, "lists", "letters", list);
        assertEquals(list, PreferenceUtils.getDataList(app, "lists", "letters"));

        // Clearing with "headset" empties the token and the agreement flag but leaves the setParam
        // value "name".
        PreferenceUtils.clearSearchHistory(app, "headset");
        assertEquals("", PreferenceUtils.getToken(app));
        assertFalse(PreferenceUtils.isUserAgree(app));
        assertEquals("Ann", PreferenceUtils.getParam(app, "name", ""));
    }
}
