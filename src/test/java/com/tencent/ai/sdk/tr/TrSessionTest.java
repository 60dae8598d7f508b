/*
 * Runs TrSession end to end against the test SDK, with TrTestSupport as the listener that turns
 * each message into a string the tests wait for by prefix. Most tests use the session opened in
 * setUp without resources. Some reopen it on a temporary resource folder so that the offline
 * engines load. recognize drives one start, feed and endAudioData round and returns the final
 * text. Other tests inject TVS callbacks directly, replace the microphone through
 * ShadowAudioRecord, or check the return codes of the text, media, dictionary and settings calls.
 */
package com.tencent.ai.sdk.tr;

import static com.tencent.ai.sdk.control.SdkTestSupport.tone;
import static com.tencent.ai.sdk.tr.TrTestSupport.feed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.tencent.ai.sdk.control.SdkTestSupport;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.AISDKExtContent;
import com.tencent.ai.sdk.jni.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class TrSessionTest {
    @Rule
    public final TemporaryFolder temporary = new TemporaryFolder();
    /**
     * Collects every listener message. await blocks for the next message with a given prefix and
     * returns the rest of it, and has reports whether such a message arrived.
     */
    private final TrTestSupport events = new TrTestSupport();
    private TrSession session;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        session = events.open(null);
    }

    @After
    public void tearDown() {
        // openWithResources may have replaced session, so this releases whichever session is
        // current.
        session.release();
        SdkTestSupport.shutDown();
    }

    /** One recognition in the given mode, fed the PCM; returns its final text. */
    private String recognize(int mode, byte[] pcm) throws Exception {
        assertEquals(0, session.start(mode, false, "ctx"));
        // The 20015 message must arrive before any audio is fed.
        events.await("voice 20015");
        feed(session, pcm);
        // Closes the audio input; the round then ends with the final-text message 20012, whose
        // text is returned.
        session.endAudioData();
        return events.await("voice 20012");
    }

    /** Reopens the session on a resource folder, so the offline engines load; tsr_conf.cfg whitelists local music. */
    private void openWithResources() throws Exception {
        File res = temporary.newFolder("res");
        // Creates the folder layout the offline engines need in order to load.
        assertTrue(new File(res, "mdl_vtt/general").mkdirs());
        Files.write(new File(res, "tsr_conf.cfg").toPath(),
                "maxConfidence=0.7\nminConfidence=0.3\npre_off_used_domains=music\n".getBytes());
        // The current session is released before a new one is opened on res.
        session.release();
        session = events.open(res.getPath());
    }

    private static JSONObject json(String line) throws Exception {
        // Cuts the JSON object out of an event line, from the first { to the last }, dropping any
        // prefix and any @context suffix.
        return new JSONObject(line.substring(line.indexOf('{'), line.lastIndexOf('}') + 1));
    }

    @Test
    public void onlineRecognitionGivesVoiceMessagesTextAndSemantics() throws Exception {
        // After the amplitude come frequency and duration pairs: 200 ms of silence, 400 ms at 200
        // Hz, 400 ms at 440 Hz and 200 ms of silence. The test engine returns this as "play play
        // music music".
        String voiced = recognize(0, tone(8000, 0, 200, 200, 400, 440, 400, 0, 200));
        assertEquals("play play music music", voiced);
        events.await("voice 20005");
        events.await("voice 20003 75");
        events.await("voice 20013");
        events.await("voice 20007");
        JSONObject semantic = json(events.await("semantic 20009 2000"));
        assertEquals("music", semantic.getString("service"));
        assertEquals(voiced, semantic.getString("text"));

        // A second round of pure silence gives an empty final text and a semantic error instead of
        // a result.
        String silence = recognize(0, tone(8000, 0, 1000));
        assertNotEquals(voiced, silence);
        assertEquals("", silence);
        events.await("semanticErr 20006 4 2000");
    }

    @Test
    public void stopAndCancelMidWayEndWithoutText() throws Exception {
        assertEquals(0, session.start(0, false, "ctx"));
        feed(session, tone(8000, 200, 300));
        events.await("voice 20005");
        // stop in the middle of an utterance returns 0 and no final text follows.
        assertEquals(0, session.stop());
        assertFalse(events.has("voice 20012"));

        assertEquals(0, session.start(0, false, "ctx"));
        feed(session, tone(8000, 200, 300));
        events.await("voice 20005");
        // cancel also returns 0 and sends message 20010, and again no final text follows.
        assertEquals(0, session.cancel());
        events.await("voice 20010");
        assertFalse(events.has("voice 20012"));
    }

    @Test
    public void recorderFeedsTheSessionUntilSilenceEndsIt() throws Exception {
        AtomicInteger played = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // 600 ms of voice, then silence
                byte[] pcm = tone(played.getAndAdd(size / 32) < 600 ? 8000 : 0, 440, size / 32);
                // played counts milliseconds, adding size / 32 per read, so 3200 bytes count as
                // 100 ms; reads are voiced until 600 ms have been played.
                System.arraycopy(pcm, 0, data, offset, pcm.length);
                try {
                    // Each read sleeps for as long as its chunk lasts, so the audio arrives at the
                    // pace of live recording.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return pcm.length;
            }
        });
        // With the second argument true, the session records from the microphone itself, and its
        // first 20014 message carries the context as @ctx.
        assertEquals(0, session.start(0, true, "ctx"));
        assertEquals("@ctx", events.await("voice 20014"));
        // The silence after 600 ms of voice ends the recognition without any call to endAudioData.
        assertTrue(events.await("voice 20012").startsWith("music"));
        assertEquals("music", json(events.await("semantic 20009 2000")).getString("service"));
    }

    @Test
    public void silenceOnlyTimesOutAfterTheSilenceTimeout() throws Exception {
        // 1100 ms of silence exceeds the 1000 ms timeout, so the session reports voiceErr 20006
        // and no final text. The setting reaches the shared engine, so the finally block restores
        // 10000.
        assertEquals(0, session.setSlientTimeout(1000));
        try {
            assertEquals(0, session.start(0, false, "ctx"));
            feed(session, tone(8000, 0, 1100));
            events.await("voiceErr 20006");
            assertFalse(events.has("voice 20012"));
        } finally {
            session.setSlientTimeout(10000);
        }
    }

    @Test
    public void offlineAndMixedRecognitionUseTheEngineResources() throws Exception {
        openWithResources();
        byte[] speech = tone(8000, 0, 200, 200, 400, 440, 400, 0, 200);

        // Mode 1 gives the same text from the same audio, with the semantic result under 1000
        // rather than 2000.
        assertEquals("play play music music", recognize(1, speech));
        assertEquals("music", json(events.await("semantic 20009 1000")).getString("service"));

        // Both engines hear the audio; the confident local music result is whitelisted by tsr_conf.cfg.
        assertEquals("play play music music", recognize(2, speech));
        assertEquals("music", json(events.await("semantic 20009 1000")).getString("service"));
        // Only one semantic result is delivered; none arrives under 2000.
        assertFalse(events.has("semantic 20009 2000"));
    }

    @Test
    public void mixedSemanticsTakeTheWhitelistedLocalResult() throws Exception {
        openWithResources();
        // A text goes to both engines; the local answer comes back under the request's own key.
        assertEquals(0, session.appendTextString(2, "play music", "ctx", null));
        // The reply ends with @ctx, the context given with the request.
        assertTrue(events.await("semantic 20009 1000").endsWith("@ctx"));
        assertFalse(events.has("semantic 20009 2000"));

        // A local semantic result taken on arrival passes its text on as the recognized text.
        assertEquals(0, session.start(2, false, "ctx"));
        // The injected key is the current request id joined to the confidence by &&. Music is
        // whitelisted, so the result is taken on arrival, and its text goes out as the final text
        // before the semantic event.
        SpeechManager.getInstance().getTVSCallback().onCallBack(1000, "{\"rc\":0,\"service\":\"music\","
                + "\"text\":\"play radio\",\"semantic\":{\"confidence\":0.9}}", session.srSolution.mRequestId + "&&0.9");
        events.await("voice 20012 play radio");
        events.await("semantic 20009 1000");
    }

    @Test
    public void cancelledOfflineRecognitionStaysStopped() throws Exception {
        openWithResources();
        assertEquals(0, session.start(1, false, "ctx"));
        events.await("voice 20015");
        // Cancels through the offline manager with the shared static key, then idles the decode
        // handler's looper so the cancel runs before the next step.
        OfflineVoiceManager offline = session.srSolution.mOfflineManager;
        assertEquals(0, offline.cancel(TrSolution.sKey));
        shadowOf(offline.mDecodeHandler.getLooper()).idle();
        // New keywords restart only a running recognition.
        assertEquals(0, offline.setTvwKeyWords(new UserInfo()));
        shadowOf(offline.mDecodeHandler.getLooper()).idle();
        // No new 20015 message appeared, so the keyword update did not restart the cancelled
        // recognition.
        assertFalse(events.has("voice 20015"));
    }

    @Test
    public void partialResultErrorsAreReported() throws Exception {
        // One error has rc 1 with an error object; the other has rc 0 with a nonzero result code.
        // Both must reach the listener as voiceErr 20008, with that code first.
        String[][] partials = {{"30001", "{\"rc\":1,\"error\":{\"code\":30001,\"message\":\"network\"}}"},
                {"30002", "{\"rc\":0,\"result\":{\"code\":30002,\"data\":\"\"}}"}};
        for (String[] partial : partials) {
            assertEquals(0, session.start(0, false, "ctx"));
            events.await("voice 20015");
            // The callback uses the live request id, so it is not dropped as belonging to an older
            // request.
            SpeechManager.getInstance().getTVSCallback().onCallBack(6004, partial[1], session.srSolution.mRequestId);
            assertTrue(events.await("voiceErr 20008").startsWith(partial[0] + " "));
        }
    }

    @Test
    public void releaseWhileRecordingClosesTheMicrophone() throws Exception {
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                reads.incrementAndGet();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        assertEquals(0, session.start(0, true, "ctx"));
        assertEquals("@ctx", events.await("voice 20014"));
        session.release();
        // The read count taken 200 ms after release must not change over the next 300 ms, so the
        // recording thread has stopped reading.
        Thread.sleep(200);
        int read = reads.get();
        Thread.sleep(300);
        assertEquals(read, reads.get());
        // A state the recorder reports after the release goes out without a context.
        session.onGetRecordState(1);
        assertEquals("@null", events.await("voice 20014"));
    }

    @Test
    public void initResultsReachAnOnlyTrvListener() throws Exception {
        TrSession trvOnly = new TrSession(RuntimeEnvironment.getApplication(), new TrParameters());
        TrTestSupport trv = new TrTestSupport();
        trvOnly.setTrvListener(trv);
        // SessionLoadCallback and TrInitNotifier are driven directly; each must report its init
        // result to a session whose only listener is the trv listener.
        new SessionLoadCallback(new SolutionLoader(trvOnly)).onLoadFinished(false, 20003);
        assertEquals("false 20003", trv.await("inited"));
        new TrInitNotifier(trvOnly).run();
        assertEquals("true 0", trv.await("inited"));
    }

    @Test
    public void textSemanticsWithAndWithoutContext() throws Exception {
        // Requests with the same context name are linked: "once more" after "play music" under
        // "turns" resolves to music, but with a null context it falls back to chat. Empty text is
        // refused with 30106.
        assertEquals(0, session.appendTextString(0, "play music", "a", "turns"));
        assertTrue(events.await("semantic 20009 2000").endsWith("@a"));
        assertEquals(0, session.appendTextString(0, "once more", "b", "turns"));
        assertEquals("music", json(events.await("semantic 20009 2000")).getString("service"));
        assertEquals(0, session.appendTextString(0, "once more", "c", null));
        assertEquals("chat", json(events.await("semantic 20009 2000")).getString("service"));
        assertEquals(30106, session.appendTextString(0, "", "d", null));

        AISDKExtContent[] ext = {new AISDKExtContent(AISDKExtContent.E_AIDATATYPE_TEXT, "weather today")};
        // The query text alone is incomplete; with the extra text content attached, the answer
        // comes under 2010 in the weather domain.
        assertEquals(0, session.sendOnlineText2SemanticEx("how is the", (String) null, ext, 0, "e"));
        assertEquals("weather", json(events.await("semantic 20009 2010")).getString("service"));
    }

    @Test
    public void complexMusicAndFmRequests() throws Exception {
        // The three-argument reqMusic sends a complex request whose songid slot carries the id.
        // The two-argument reqMusic and reqFM answer with a media object under 2001.
        assertEquals(0, session.reqMusic("song-42", "play", "ctx"));
        JSONObject complex = json(events.await("semantic 20009 2004"));
        assertEquals("play", complex.getString("operation"));
        JSONObject slot = complex.getJSONObject("semantic").getJSONArray("slots").getJSONObject(0);
        assertEquals("songid", slot.getString("name"));
        assertEquals("song-42", slot.getJSONArray("values").getJSONObject(0).getString("text"));

        assertEquals(0, session.reqMusic("s42", "hash"));
        assertEquals("s42", json(events.await("semantic 20009 2001")).getJSONObject("media").getString("id"));
        assertEquals(0, session.reqFM("fm-101", 3, (Object) "ctx"));
        JSONObject fm = json(events.await("semantic 20009 2001")).getJSONObject("media");
        assertEquals("fm-101", fm.getString("id"));
        assertEquals(3, fm.getInt("type"));
        // An empty FM id is still accepted with 0, and the error 30106 arrives afterwards as an
        // event.
        assertEquals(0, session.reqFM("", 3, (Object) "ctx"));
        events.await("semanticErr 20008 30106 2001");
    }

    @Test
    public void dictionaryUploads() throws Exception {
        // A JSON contact list uploads under type 20001 and grammar text under 20002, and each
        // upload is acknowledged by a voice message of its type. Empty grammar is accepted and
        // then reported as 30106, while null is refused at once with 30000.
        assertEquals(0, session.uploadDict("{\"contacts_list\":[\"Alice\",\"Bob\"]}", 20001));
        events.await("voice 20001");
        assertEquals(0, session.uploadDict("<grammar>alice|bob</grammar>", 20002));
        events.await("voice 20002");
        assertEquals(0, session.uploadDict("", 20002));
        assertEquals("30106 empty grammar", events.await("voiceErr 20002"));
        assertEquals(30000, session.uploadDict(null, 20002));
    }

    @Test
    public void eventsOfAnAbandonedRequestAreDropped() throws Exception {
        assertEquals(0, session.start(0, false, "old"));
        events.await("voice 20015");
        // The old request id is kept so that a result can be injected for it after the new start
        // has replaced it.
        String oldKey = session.srSolution.mRequestId;
        assertEquals(0, session.start(0, false, "new"));
        events.await("voice 20015");
        // This final result for the old key must be ignored: only the new audio's text "today
        // today" arrives, and no second final text follows.
        SpeechManager.getInstance().getTVSCallback().onCallBack(6003,
                "{\"rc\":0,\"result\":{\"code\":0,\"data\":\"stale words\",\"dConfidence\":0.9}}", oldKey);
        feed(session, tone(8000, 650, 400));
        session.endAudioData();
        assertEquals("today today", events.await("voice 20012"));
        assertFalse(events.has("voice 20012"));
    }

    @Test
    public void sessionFromParametersInitialises() throws Exception {
        TrSession other = new TrSession(RuntimeEnvironment.getApplication(), new TrParameters());
        // init with a listener reports success through that listener as "inited true 0".
        other.init(events);
        assertEquals("true 0", events.await("inited"));
        other.release();
    }

    @Test
    public void sessionSettingsReachTheEngine() throws Exception {
        assertEquals(0, session.setSlientTimeout(3000));
        // aisdkGetConfig reads the stored values back from the engine: the silence timeout under
        // 6008 and the chat bot as type|id under 11.
        assertEquals("3000", SpeechManager.getInstance().aisdkGetConfig(6008));
        ChatBot bot = new ChatBot();
        bot.sBotType = "kid";
        bot.sBotID = "b7";
        assertEquals(0, session.setChatBot(bot));
        assertEquals("kid|b7", SpeechManager.getInstance().aisdkGetConfig(11));
        // A null chat bot and an unknown parameter name are both refused with 30106.
        assertEquals(30106, session.setChatBot(null));
        assertEquals(0, session.setVoiceRecognitionEnv(true));
        assertEquals(0, session.setSemanticRecognitionEnv(true));
        assertEquals(0, session.setOnlineVoiceContext(1, "uuid"));
        assertEquals(0, session.initVadModel("vad"));
        assertEquals(30106, session.setParam("unknown", "x"));

        // Voice only: the final text comes without its semantics.
        assertEquals(0, session.setParam(TrSession.ISS_TR_PARAM_VOICE_TYPE, TrSession.ISS_TR_PARAM_VOICE_TYPE_RSP_VOICE));
        assertEquals("play play", recognize(0, tone(8000, 200, 400)));
        // The bare "semantic" prefix would match any semantic message, so none was delivered.
        assertFalse(events.has("semantic"));

        // A trv listener takes the session's messages over.
        TrTestSupport trv = new TrTestSupport();
        // After setTrvListener, semantic messages go to trv and no longer reach the original
        // listener.
        session.setTrvListener(trv);
        assertEquals(0, session.appendTextString(0, "call home", "ctx", null));
        assertEquals("phone", json(trv.await("semantic 20009 2000")).getString("service"));
        assertFalse(events.has("semantic"));
    }
}
