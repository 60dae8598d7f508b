package com.tencent.ai.sdk.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpeechManagerTest {

    @After
    public void tearDown() {
        SdkTestSupport.shutDown();
    }

    @Test
    public void startUpWithFullInfo() throws Exception {
        int[] r = SdkTestSupport.startUp(SdkTestSupport.INFO);
        assertEquals("code " + r[1], 1, r[0]);
        assertEquals(0, r[1]);
        SpeechManager sm = SpeechManager.getInstance();
        sm.setAiQua("acme", "headset", "model-x", "42", "7");
        assertTrue(sm.getQua(), sm.getQua().contains("PR=headset"));
        assertEquals(0, sm.aisdkSetConfig(9001, "abc"));
        assertEquals("abc", sm.aisdkGetConfig(9001));
    }
}
