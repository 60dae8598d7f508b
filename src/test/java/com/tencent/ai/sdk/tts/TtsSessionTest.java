/*
 * Robolectric tests of the text-to-speech session cover speaking, pause and resume, stop, release,
 * fade, parameters, the shutdown of its threads and the handling of engine results. Each request
 * gets a `Recorder` that collects its callbacks as "event id" strings, counts decoded PCM and
 * opens latches. `setUp` starts the SDK and waits for an init code of 0. `tearDown` removes any
 * audio hook, releases the session and shuts the SDK down. Tests that must act at an exact moment
 * install a `ShadowAudioTrack` listener in `device`; it runs on the player thread during a write
 * and blocks that thread until it returns.
 */
package com.tencent.ai.sdk.tts;

import static com.tencent.ai.sdk.control.SdkTestSupport.peak;
import static com.tencent.ai.sdk.control.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.tencent.ai.sdk.control.SdkTestSupport;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.settings.CommonConfig;
import com.tencent.ai.sdk.mediaplayer.AudioTrackPlayThread;
import com.tencent.ai.sdk.tts.online.OnlineTtsSolution;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class TtsSessionTest {
    private TtsSession session;
    /**
     * The init callback puts the code here when it succeeds and the negated code when it fails, so
     * a failure with a nonzero code cannot read as the expected 0.
     */
    private final BlockingQueue<Integer> inited = new LinkedBlockingQueue<>();
    /**
     * Kept in a field so `tearDown` can unregister it; a hook left registered would also fire on
     * later tests' writes.
     */
    private ShadowAudioTrack.OnAudioDataWrittenListener device;

    /** Records what a request reports, as "event id". */
    private static class Recorder implements ITtsListener {
        /**
         * Synchronized, because callbacks arrive on SDK threads while the test thread reads the
         * list.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final AtomicInteger pcmBytes = new AtomicInteger();
        final Set<Integer> pcmIds = ConcurrentHashMap.newKeySet();
        /**
         * Each latch opens once: `completed` and `interrupted` on the matching callbacks, and
         * `decoded` on the PCM chunk flagged as the end.
         */
        final CountDownLatch completed = new CountDownLatch(1);
        final CountDownLatch interrupted = new CountDownLatch(1);
        final CountDownLatch decoded = new CountDownLatch(1);

        @Override public void onError(int id, int code, String msg, String extra) { events.add("error " + code); }
        @Override public void onPlayBegin(int id) { events.add("begin " + id); }
        @Override public void onPlayInterrupted(int id) { events.add("interrupted " + id); interrupted.countDown(); }
        @Override public void onPlayCompleted(int id) { events.add("completed " + id); completed.countDown(); }
        @Override public void onProgressReturn(int id, int position, int length) { events.add("progress " + id + " " + position + " " + length); }
        /**
         * Counts every PCM byte and every request id seen, so tests can compare lengths and check
         * that data only carries its own request's id.
         */
        @Override public void onProgressRuturnData(int id, byte[] data, boolean isEnd, String text) {
            pcmBytes.addAndGet(data.length);
            pcmIds.add(id);
            if (isEnd) {
                decoded.countDown();
            }
        }

        /**
         * Takes the id from the first event, for example "begin 7" gives 7, so at least one event
         * must have arrived.
         */
        int id() {
            return Integer.parseInt(events.get(0).split(" ")[1]);
        }
    }

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        Application app = RuntimeEnvironment.getApplication();
        session = new TtsSession(app, (ok, code) -> inited.add(ok ? code : -code), app.getFilesDir().getPath());
        assertEquals(Integer.valueOf(0), inited.poll(20, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        if (device != null) {
            ShadowAudioTrack.removeAudioDataListener(device);
        }
        session.release();
        SdkTestSupport.shutDown();
    }

    private Recorder speak(String text) {
        Recorder recorder = new Recorder();
        // 0 means the request was accepted; playback and callbacks follow asynchronously through
        // the returned recorder.
        assertEquals(0, session.startSpeak(text, recorder));
        return recorder;
    }

    /** Runs the action on the player's thread at its first write to the device; counts the writes. */
    private AtomicInteger atFirstWrite(Consumer<AudioTrackPlayThread> action) {
        AtomicInteger writes = new AtomicInteger();
        // Called for each write to the shadow AudioTrack on the writing thread; only the first
        // write runs the action, while every write is counted.
        device = (track, audio, format) -> {
            if (writes.getAndIncrement() == 0) {
                action.accept((AudioTrackPlayThread) Thread.currentThread());
            }
        };
        ShadowAudioTrack.addAudioDataListener(device);
        return writes;
    }

    @Test
    public void speaksTextsAsDecodedPcmWithCallbacksForTheirOwnId() throws Exception {
        Recorder shortText = speak("hi");
        assertTrue(shortText.completed.await(20, TimeUnit.SECONDS));
        Recorder longText = speak("hello there");
        assertTrue(longText.completed.await(20, TimeUnit.SECONDS));

        assertTrue(shortText.pcmBytes.get() > 0);
        assertTrue(longText.pcmBytes.get() > shortText.pcmBytes.get());
        // The same id appears in the begin, progress and completed events, and the progress length
        // equals the text length: "hello there" gives 0 of 11.
        int id = longText.id();
        assertNotEquals(shortText.id(), id);
        assertEquals(Collections.singleton(id), longText.pcmIds);
        assertEquals(Arrays.asList("begin " + id, "progress " + id + " 0 11", "completed " + id), longText.events);
    }

    @Test
    public void aReleasedSessionSpeaksAgainAfterInit() throws Exception {
        // `release` must return 0 before `initService` can report a fresh init through the same
        // callback queue.
        assertEquals(0, session.release());
        session.initService();
        assertEquals(Integer.valueOf(0), inited.poll(20, TimeUnit.SECONDS));
        assertTrue(speak("hi").completed.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void speedAndAsrDomainReachTheEngine() {
        // The speed is a string passed straight into the shared SpeechManager config; the int ASR
        // domain 3 is read back there as "3".
        session.setParamEx(TtsParams.KEY_ONLINE_TTS_SPEED, "60");
        assertEquals("60", SpeechManager.getInstance().aisdkGetConfig(TtsParams.KEY_ONLINE_TTS_SPEED));
        assertEquals(0, session.setParam(CommonConfig.AISDK_CONFIG_ASR_DOMAIN, 3));
        assertEquals("3", SpeechManager.getInstance().aisdkGetConfig(CommonConfig.AISDK_CONFIG_ASR_DOMAIN));
    }

    @Test
    public void textWithNothingToSpeakGivesTheErrorCallback() throws Exception {
        // An empty string is refused synchronously with 30106, while whitespace is accepted and
        // only fails later: first "interrupted", then an "error" event.
        assertEquals(30106, session.startSpeak("", new Recorder()));
        Recorder blank = speak("  ");
        assertTrue(blank.interrupted.await(20, TimeUnit.SECONDS));
        waitFor(() -> blank.events.size() == 2);
        assertTrue(blank.events.get(1).startsWith("error "));
    }

    @Test
    public void pauseHoldsPlaybackUntilResume() throws Exception {
        // On the player thread, pause at the first write and hold that thread until the pause is
        // in effect, so no second write can slip through.
        AtomicInteger writes = atFirstWrite(player -> {
            assertEquals(0, session.pauseSpeak());
            waitFor(() -> !player.pauseLock.running);
        });
        Recorder recorder = speak("pause me");
        // Pausing reports "interrupted", and the request stays incomplete with exactly one write
        // made until it is resumed.
        assertTrue(recorder.interrupted.await(20, TimeUnit.SECONDS));
        assertEquals(1, recorder.completed.getCount());
        assertEquals(1, writes.get());
        assertEquals(0, session.resumeSpeak());
        assertTrue(recorder.completed.await(20, TimeUnit.SECONDS));
        assertTrue(writes.get() > 1);
        int id = recorder.id();
        // Resuming does not send a second "begin"; the progress length 8 is the length of "pause
        // me".
        assertEquals(Arrays.asList("begin " + id, "interrupted " + id, "progress " + id + " 0 8", "completed " + id),
                recorder.events);
    }

    @Test
    public void releaseWhilePausedEndsThePlayback() throws Exception {
        AtomicReference<AudioTrackPlayThread> playing = new AtomicReference<>();
        atFirstWrite(player -> {
            playing.set(player);
            assertEquals(0, session.pauseSpeak());
            waitFor(() -> !player.pauseLock.running);
        });
        Recorder recorder = speak("pause me");
        assertTrue(recorder.interrupted.await(20, TimeUnit.SECONDS));
        // The player thread sits in WAITING on the pause before `release` is called, so this
        // checks that release wakes a paused player and still reports completion.
        waitFor(() -> playing.get().getState() == Thread.State.WAITING);
        assertEquals(0, session.release());
        assertTrue(recorder.completed.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void aStopsTimeoutClearsOnlyItsOwnWaitLock() {
        // The timeout is posted on `waitHandler`, whose looper only runs here when idled after
        // each clock jump.
        ShadowLooper waits = shadowOf(AudioTrackPlayThread.waitHandler.getLooper());
        AudioTrackPlayThread.setWaitLock();
        AudioTrackPlayThread.clearWaitLock();
        // Lock A is set and cleared at 0 ms, lock B is set at 1000 ms, and the check runs at 2500
        // ms and again at 3500 ms. Both checks pass only if the timeout lies in (1500, 2500] ms.
        // So A's timeout has already fired at 2500 ms and left B waiting, and B's own timeout
        // clears B by 3500 ms.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        AudioTrackPlayThread.setWaitLock();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        waits.idle();
        assertTrue(AudioTrackPlayThread.waitLock.waiting);
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        waits.idle();
        assertFalse(AudioTrackPlayThread.waitLock.waiting);
    }

    @Test
    public void fadeOnPauseLowersTheVolumeThenResumePlaysTheRest() throws Exception {
        // With the fade flag set, a pause first plays a fading tail before playback stops.
        assertEquals(0, session.setParam(TtsSession.TYPE_TTS_FADE, TtsSession.TTS_HAS_FADE_FLAG));
        Recorder recorder = new Recorder();
        AtomicInteger full = new AtomicInteger();
        // the peak of the write paused in, then of each write of the fade tail
        List<Integer> tail = Collections.synchronizedList(new ArrayList<>());
        AtomicReference<AudioTrackPlayThread> playing = new AtomicReference<>();
        // Writes made after the pause, while the player is no longer running, form the fade tail:
        // only their peaks are recorded and their bytes are left out of `full`.
        device = (track, audio, format) -> {
            AudioTrackPlayThread player = (AudioTrackPlayThread) Thread.currentThread();
            playing.set(player);
            if (!tail.isEmpty() && !player.pauseLock.running) {
                tail.add(peak(audio));
                return;
            }
            // `getAndAdd` returns the previous total, so only the first write sees 0.
            if (full.getAndAdd(audio.length) == 0) {
                // the whole text is queued before the pause, so the fade runs its full length
                waitFor(() -> recorder.decoded.getCount() == 0);
            } else if (tail.isEmpty() && peak(audio) > 5000) {
                tail.add(peak(audio));
                assertEquals(0, session.pauseSpeak());
                waitFor(() -> !player.pauseLock.running);
            }
        };
        ShadowAudioTrack.addAudioDataListener(device);
        assertEquals(0, session.startSpeak("pause me", recorder));
        assertTrue(recorder.interrupted.await(20, TimeUnit.SECONDS));
        waitFor(() -> playing.get().getState() == Thread.State.WAITING);
        assertEquals(0, session.resumeSpeak());
        assertTrue(recorder.completed.await(20, TimeUnit.SECONDS));

        // the tail falls in volume; every decoded byte is played at full volume once, before or after
        int size = tail.size();
        // Requires at least 37 tail writes. Every fade write must peak below the paused write, and
        // the last 36 must peak below a quarter of the first 36.
        assertTrue(Collections.max(tail.subList(1, size)) < tail.get(0));
        assertTrue(Collections.max(tail.subList(size - 36, size)) < Collections.max(tail.subList(1, 37)) / 4);
        // The bytes played at full volume, before the pause and after resume, add up to exactly
        // the decoded bytes, so the fade tail replays audio instead of consuming it.
        assertEquals(recorder.pcmBytes.get(), full.get());
    }

    @Test
    public void stopEndsPlaybackMidStream() throws Exception {
        AtomicInteger writes = atFirstWrite(player -> {
            // Stop is issued at the first write and the player is held until it has seen the stop.
            assertEquals(0, session.stopSpeak());
            waitFor(() -> player.stopped);
        });
        Recorder recorder = speak("stop me now");
        assertTrue(recorder.completed.await(20, TimeUnit.SECONDS));
        int id = recorder.id();
        // A stop reports "interrupted" and then "completed" without any progress event, and no
        // second write reaches the device.
        assertEquals(Arrays.asList("begin " + id, "interrupted " + id, "completed " + id), recorder.events);
        assertEquals(1, writes.get());
    }

    @Test
    public void aSessionWithoutAResourceDirReadsTheSharedFormat() {
        // A session with no listener and no resource dir still reports the same format type as the
        // one built with the files dir.
        TtsSession noDir = new TtsSession(RuntimeEnvironment.getApplication(), null, null);
        assertEquals(session.getTtsFormatType(), noDir.getTtsFormatType());
    }

    @Test
    public void releaseEndsBothThreadsAfterTheCommandsPostedBeforeIt() throws Exception {
        TtsSolution solution = TtsSolution.getInstance();
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        // Any exception that ends the send thread is collected here instead of being lost, so it
        // can be asserted empty at the end.
        solution.sendThread.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        AtomicBoolean released = new AtomicBoolean();
        // Blocks the send thread, so every command below is queued behind this task and is still
        // pending when `release` is called.
        solution.sendHandler.post(() -> waitFor(released::get));
        assertEquals(0, session.pauseSpeak());
        assertEquals(0, session.resumeSpeak());
        assertEquals(0, session.cancelSpeak());
        assertEquals(0, session.startSpeak("hi", new Recorder()));
        // Each call returns 0 while queued; once the block is lifted, the queued commands and then
        // the release must run without a crash, and both threads must end.
        assertEquals(0, session.release());
        released.set(true);
        solution.sendThread.join(20000);
        solution.responseThread.join(20000);
        assertFalse(solution.sendThread.isAlive() || solution.responseThread.isAlive());
        assertEquals(Collections.emptyList(), crashes);
    }

    /** Holds the engine's results on their callback thread until the returned flag is set. */
    private static AtomicBoolean holdResults() {
        AtomicBoolean go = new AtomicBoolean();
        // Parks the callback handler's thread, so results the engine posts there queue up until
        // `go` is set.
        SpeechManager.getInstance().getTVSCallback().mONHandler.post(() -> waitFor(go::get));
        return go;
    }

    @Test
    public void anUnreadableResultEndsItsRequestWithAnError() throws Exception {
        OnlineTtsSolution engine = TtsSolution.getInstance().onlineEngine;
        AtomicBoolean go = holdResults();
        Recorder recorder = speak("hello");
        // The engine's current task is set asynchronously after `startSpeak` returns; its id is
        // then read under the engine's lock.
        waitFor(() -> engine.currentTask != null);
        int id;
        synchronized (engine) {
            id = engine.currentTask.msgId;
        }
        // Hands the engine a result for that id with a body it cannot use, while normal results
        // are still held.
        engine.dispatchResult(4000, new TtsMessage(id, 0, "hello", true).toJson(), "{\"rc\":1}", null);
        go.set(true);
        // No "begin" arrives, because playback never started; the request ends with "interrupted"
        // and then "error -1", and the engine keeps no listener for it.
        assertEquals(Arrays.asList("interrupted " + id, "error -1"), recorder.events);
        assertEquals(0, engine.listeners.size());
    }

    @Test
    public void aNewRequestDropsTheListenerOfTheOneItReplaces() throws Exception {
        OnlineTtsSolution engine = TtsSolution.getInstance().onlineEngine;
        // The results are held so the first request is still current when the second one replaces
        // it.
        AtomicBoolean go = holdResults();
        speak("first text");
        waitFor(() -> engine.currentTask != null);
        Recorder second = speak("second");
        waitFor(() -> "second".equals(engine.currentTask.text));
        go.set(true);
        assertTrue(second.completed.await(20, TimeUnit.SECONDS));
        // After the second request completes, no listener remains, including the first request's.
        waitFor(() -> engine.listeners.size() == 0);
        assertEquals(0, engine.listeners.size());
    }
}
