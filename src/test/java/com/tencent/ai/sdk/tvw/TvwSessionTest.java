/*
 * Robolectric tests of the wake-word session cover keyword lists per scene, waking on synthetic
 * tones, retries of a failing start, init after release and after failure, a start still queued at
 * release, and a second listener that takes over events. `listener` turns each callback into a
 * string in a queue, which the tests read with `next` or check with `soon` for an absence. Each
 * test starts with the SDK running and a session that reported "inited true 0" for the model dir.
 * `tearDown` releases the session and shuts the SDK down.
 */
package com.tencent.ai.sdk.tvw;

import static com.tencent.ai.sdk.WakeTestSupport.modelDir;
import static com.tencent.ai.sdk.WakeTestSupport.next;
import static com.tencent.ai.sdk.WakeTestSupport.soon;
import static com.tencent.ai.sdk.control.SdkTestSupport.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.ai.sdk.control.SdkTestSupport;
import com.tencent.ai.sdk.utils.ISSErrors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TvwSessionTest {
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    TvwSession tvw;

    /**
     * Builds a listener over any queue, so one test can give a second listener its own queue and
     * tell the two apart.
     */
    static ITvwListener listener(BlockingQueue<String> events) {
        return new ITvwListener() {
            public void onTvwInited(boolean success, int errorCode) {
                events.add("inited " + success + " " + errorCode);
            }

            public void onTvwWakeup(int scene, int keywordId, int score, String text) {
                events.add("wakeup " + scene + " " + keywordId + " " + text);
            }

            public void onSetKeywordCallback(long code, String json) {
                events.add("keywords " + code);
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        String model = modelDir();
        tvw = TvwSession.getInstance(RuntimeEnvironment.getApplication(), listener(events), model, model);
        assertEquals("inited true 0", next(events));
    }

    @After
    public void tearDown() {
        tvw.release();
        SdkTestSupport.shutDown();
    }

    /**
     * The session must accept each buffer with 0.
     */
    void feed(byte[] pcm) {
        assertEquals(0, tvw.appendAudioData(pcm, pcm.length));
    }

    @Test
    public void wakesOnAToneWithTheSceneAndTheKeywordItsPitchPicksOnlyWhileStarted() throws Exception {
        // A keyword set is confirmed with code 20000, and an empty list is refused with 20001.
        tvw.setTvwKeyWords(TvwSession.ISS_TVW_SCENE_GLOBAL, "[\"hello\",\"hi\"]");
        assertEquals("keywords 20000", next(events));
        assertEquals(0, tvw.start(TvwSession.ISS_TVW_SCENE_GLOBAL));
        // Silence (amplitude 0) never wakes the session; a loud 100 Hz tone wakes on keyword 0 and
        // a loud 440 Hz tone on keyword 1, and the reported scene is 1.
        feed(tone(0, 440, 300));
        assertNull(soon(events));
        feed(tone(20000, 100, 100));
        assertEquals("wakeup 1 0 {\"KeyWordId\":0,\"KeyWord\":\"hello\"}", next(events));
        // A silent block precedes the second loud tone.
        feed(tone(0, 440, 100));
        feed(tone(20000, 440, 100));
        assertEquals("wakeup 1 1 {\"KeyWordId\":1,\"KeyWord\":\"hi\"}", next(events));
        // After `stop`, the same silence-then-tone input gives no wakeup.
        tvw.stop();
        feed(tone(0, 440, 100));
        feed(tone(20000, 440, 100));
        assertNull(soon(events));
    }

    @Test
    public void keywordsAreKeptPerSceneAndAnEmptyListIsRefused() throws Exception {
        tvw.setTvwKeyWords(TvwSession.ISS_TVW_SCENE_CONFIRM, "[\"yes\"]");
        assertEquals("keywords 20000", next(events));
        // The cover call adds "ok" next to "yes" in the scene, the empty list that follows changes
        // nothing, and a scene never set reads "[]".
        tvw.setTvwCoverKeyWords(TvwSession.ISS_TVW_SCENE_CONFIRM, "[\"ok\"]");
        assertEquals("keywords 20000", next(events));
        tvw.setTvwKeyWords(TvwSession.ISS_TVW_SCENE_CONFIRM, "[]");
        assertEquals("keywords 20001", next(events));
        assertEquals("[\"yes\",\"ok\"]", tvw.getSceneContent(TvwSession.ISS_TVW_SCENE_CONFIRM));
        assertEquals("[]", tvw.getSceneContent(TvwSession.ISS_TVW_SCENE_SELECT));
    }

    @Test
    public void aFailingStartIsRetriedThreeTimesThenLeft() throws Exception {
        // The scene has no keywords, so the engine refuses each start
        tvw.start(TvwSession.ISS_TVW_SCENE_SELECT);
        TvwSolution solution = TvwSolution.getInstance();
        // The retry counter reads 4 once it passes 3.
        SdkTestSupport.waitFor(() -> solution.mRetryCount > 3);
        assertEquals(4, solution.mRetryCount);
    }

    @Test
    public void initAfterAReleaseRunsTheEngineInitAgain() throws Exception {
        // After `release`, calling `init` with a listener runs the engine init again and reports
        // success, and the session can start again.
        assertEquals(0, tvw.release());
        tvw.init(listener(events));
        assertEquals("inited true 0", next(events));
        assertEquals(0, tvw.start(TvwSession.ISS_TVW_SCENE_GLOBAL));
    }

    @Test
    public void aFailedInitIsRunAgainByEachLaterInit() throws Exception {
        tvw.release();
        // With a model path that does not exist, init fails with the path-not-found code; each
        // later `init` repeats the failure until the directory is created, after which init
        // succeeds.
        String missing = new File(modelDir(), "missing").getPath();
        tvw = TvwSession.getInstance(RuntimeEnvironment.getApplication(), listener(events), missing, missing);
        String failed = "inited false " + ISSErrors.ISS_ERROR_CUSTOM_WAKEUP_INIT_PATH_NOT_FOUND;
        assertEquals(failed, next(events));
        tvw.init(listener(events));
        assertEquals(failed, next(events));
        assertTrue(new File(missing).mkdir());
        tvw.init(listener(events));
        assertEquals("inited true 0", next(events));
    }

    @Test
    public void aStartStillQueuedAtReleaseDoesNotRun() throws Exception {
        tvw.release();
        String model = modelDir("hello");
        tvw = TvwSession.getInstance(RuntimeEnvironment.getApplication(), listener(events), model, model);
        assertEquals("inited true 0", next(events));
        CustomWakeupManager engine = CustomWakeupManager.getInstance();
        // The decode thread is busy while the start is queued and the session released
        CountDownLatch busy = new CountDownLatch(1);
        // Parks the decode thread, so the start posted below waits in the queue while the session
        // is released.
        engine.decodeHandler.post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        assertEquals(0, tvw.start(TvwSession.ISS_TVW_SCENE_GLOBAL));
        assertEquals(0, tvw.release());
        busy.countDown();
        CountDownLatch drained = new CountDownLatch(1);
        // This marker runs after everything queued before it, so once it counts down the queued
        // start has had its turn and the engine must still be stopped.
        engine.decodeHandler.post(drained::countDown);
        assertTrue(drained.await(20, TimeUnit.SECONDS));
        assertFalse(engine.isStarted());
    }

    @Test
    public void aTrvListenerTakesTheEventsOverTheSessionListener() throws Exception {
        BlockingQueue<String> trv = new LinkedBlockingQueue<>();
        // Once this listener is set, the keyword result goes to its queue and none reaches the
        // session's own listener.
        tvw.setTrvListener(listener(trv));
        tvw.setTvwKeyWords(TvwSession.ISS_TVW_SCENE_GLOBAL, "[\"hello\"]");
        assertEquals("keywords 20000", next(trv));
        assertNull(soon(events));
    }
}
