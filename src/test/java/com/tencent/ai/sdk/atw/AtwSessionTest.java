/*
 * Tests the AtwSession singleton's wake-word path, using model folders from WakeTestSupport and
 * tones from SdkTestSupport. init reports through the listener, start and appendAudioData return
 * codes, and a wakeup event carries the keyword text and an end time in ms. Events are strings in
 * a blocking queue: next waits up to 20 s for an expected event, and soon waits 300 ms to show
 * that none comes. Each test starts the SDK first, then releases the session and shuts the SDK
 * down afterwards.
 */
package com.tencent.ai.sdk.atw;

import static com.tencent.ai.sdk.WakeTestSupport.atwListener;
import static com.tencent.ai.sdk.WakeTestSupport.modelDir;
import static com.tencent.ai.sdk.WakeTestSupport.next;
import static com.tencent.ai.sdk.WakeTestSupport.soon;
import static com.tencent.ai.sdk.control.SdkTestSupport.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.tencent.ai.sdk.control.SdkTestSupport;
import com.tencent.ai.sdk.jni.CommonInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class AtwSessionTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * getInstance gives every test the same session; the release in tearDown keeps one test's
     * model and listener from reaching the next.
     */
    final AtwSession atw = AtwSession.getInstance();
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    final IAtwListener listener = atwListener(events);

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
    }

    @After
    public void tearDown() {
        atw.release();
        SdkTestSupport.shutDown();
    }

    /** Feeds the audio and returns the append result. */
    int feed(byte[] pcm) {
        // Feeds the whole array as one append, passing its length in bytes.
        return atw.appendAudioData(pcm, pcm.length);
    }

    @Test
    public void wakesOnALoudToneAtItsTimeNotOnSilence() throws Exception {
        atw.init(app, modelDir("hello speaker"), true, listener);
        assertEquals("inited true 0", next(events));
        assertEquals(0, atw.start());
        // 500 ms at amplitude 0 is silence. It is accepted (0) but must raise no event.
        assertEquals(0, feed(tone(0, 440, 500)));
        assertNull(soon(events));
        feed(tone(20000, 440, 200));
        // In both wake tests the reported time is 10 ms past the start of the loud tone: 500 + 10
        // here, and 0 + 10 in the later test.
        assertEquals("wakeup hello speaker 510", next(events));
        // The score of that wakeup is expected near 0.43, within 0.01.
        assertEquals(0.43, atw.getScore(), 0.01);
    }

    @Test
    public void aToneBelowTheSensitivityDoesNotWake() throws Exception {
        atw.init(app, modelDir("hello speaker"), true, listener);
        assertEquals("inited true 0", next(events));
        atw.start();
        // Sensitivity is raised to 0.5, above the 0.43 score the same tone reached, so no wake
        // follows.
        atw.setSensitive(0.5f);
        assertEquals(0.5f, atw.getSensitive(), 0);
        feed(tone(20000, 440, 200));
        assertNull(soon(events));
    }

    @Test
    public void aMissingModelFolderReachesOnAtwError() throws Exception {
        // With no words, the folder gets no keywords file. Init still reports success, and the
        // error arrives separately in either order, hence the set comparison.
        atw.init(app, modelDir(), false, listener);
        assertEquals(new HashSet<>(Arrays.asList("inited true 0", "error 7008")),
                new HashSet<>(Arrays.asList(next(events), next(events))));
        // start then returns the handle-creation failure constant.
        assertEquals(WakeupConst.AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED, atw.start());
    }

    @Test
    public void aFailedNativeLoadIsReportedAsAFailedInit() throws Exception {
        // Clearing the flag makes init behave as after a failed library load. The finally block
        // restores it so later tests are unaffected.
        CommonInterface.isLoadSuccess = false;
        try {
            atw.init(app, modelDir("hello speaker"), true, listener);
            assertEquals("inited false 20003", next(events));
        } finally {
            CommonInterface.isLoadSuccess = true;
        }
    }

    @Test
    public void aLaterInitSendsEventsToItsListener() throws Exception {
        atw.init(app, modelDir("hello speaker"), true, listener);
        assertEquals("inited true 0", next(events));
        BlockingQueue<String> second = new LinkedBlockingQueue<>();
        // Re-initializing replaces both the model and the listener: the wake text becomes "hi
        // there", and only the second queue receives it.
        atw.init(app, modelDir("hi there"), true, atwListener(second));
        assertEquals("inited true 0", next(second));
        atw.start();
        // A 100 ms tone at the very start gives a wake time of 10.
        feed(tone(20000, 440, 100));
        assertEquals("wakeup hi there 10", next(second));
        assertNull(soon(events));
    }
}
