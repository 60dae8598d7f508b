/*
 * Drives OneShotSession against the test SDK. setUp wires every listener to append a short string
 * to one shared blocking queue. Each test then reads those strings in arrival order with next, or
 * checks with soon that nothing arrives, so the exact string formats are the contract between the
 * listeners and the assertions. open points both the wakeup and the online voice resources at one
 * model folder before it creates the session, and feed requires appendAudioData to return 0.
 * tearDown turns full mode off before shutting the SDK down, because one test turns it on.
 */
package com.tencent.ai.sdk.oneshot;

import static com.tencent.ai.sdk.WakeTestSupport.atwListener;
import static com.tencent.ai.sdk.WakeTestSupport.modelDir;
import static com.tencent.ai.sdk.WakeTestSupport.next;
import static com.tencent.ai.sdk.WakeTestSupport.soon;
import static com.tencent.ai.sdk.control.SdkTestSupport.tone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.ai.sdk.atw.WakeupConst;
import com.tencent.ai.sdk.control.SdkTestSupport;
import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.tr.ITrListener;
import com.tencent.ai.sdk.tr.TrParameters;
import com.tencent.ai.sdk.tts.ITtsListener;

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
public class OneShotSessionTest {
    /**
     * Listener callbacks fill this queue and the test thread drains it, so a blocking queue keeps
     * the two sides in step.
     */
    final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    final OneShotListeners listeners = new OneShotListeners();
    OneShotSession session;

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.start();
        // Recorded as "inited <success> <code>", which the tests match exactly.
        listeners.setOneShotListener((success, code) -> events.add("inited " + success + " " + code));
        listeners.setAtwListener(atwListener(events));
        listeners.setTrListener(new ITrListener() {
            public void onTrInited(boolean success, int errId) {
            }

            public void onTrVoiceMsgProc(long what, long arg, String text, String msg, Object extra) {
                // Only the message code and the text are kept, so an event with empty text ends in
                // a trailing space, as in "voice 20000 ".
                events.add("voice " + what + " " + text);
            }

            public void onTrVoiceErrMsgProc(long what, long arg, String text, String msg, Object extra) {
                events.add("voice error " + what + " " + arg);
            }

            public void onTrSemanticMsgProc(long what, long arg, int cmd, String result, String msg, Object extra) {
                events.add("semantic " + what + " " + cmd);
            }

            public void onTrSemanticErrMsgProc(long what, long arg, int cmd, String result, String msg, Object extra) {
                events.add("semantic error " + what);
            }
        });
        listeners.setTtsListener(new ITtsListener() {
            public void onProgressRuturnData(int msgId, byte[] data, boolean isEnd, String text) {
                // Empty audio data is recorded under its own string, so a test can tell an answer
                // that carried no sound from one that did.
                events.add(data.length == 0 ? "answer without audio" : "answer " + isEnd);
            }

            public void onError(int ttsType, int errorCode, String speakMsg, String errorMsg) {
            }

            public void onPlayBegin(int ttsType) {
            }

            public void onPlayInterrupted(int ttsType) {
            }

            public void onPlayCompleted(int ttsType) {
            }

            public void onProgressReturn(int ttsType, int position, int length) {
            }
        });
    }

    @After
    public void tearDown() {
        // Full mode is a setting on the SpeechManager singleton, so it is reset here to keep it
        // from carrying into the next test.
        SpeechManager.getInstance().setFullMode(false);
        SdkTestSupport.shutDown();
    }

    void open(String wakeDir) {
        TrParameters params = new TrParameters();
        params.setWakeupResDir(wakeDir, true);
        params.setOnlineVoiceResDir(wakeDir, true);
        session = new OneShotSession(RuntimeEnvironment.getApplication(), params, listeners);
    }

    void feed(byte[] pcm) {
        assertEquals(0, session.appendAudioData(pcm, pcm.length));
    }

    @Test
    public void wakesThenRecognisesAndAnswersUntilReleased() throws Exception {
        // Turned on before the session is opened; tearDown turns it back off.
        SpeechManager.getInstance().setFullMode(true);
        open(modelDir("hello speaker"));
        assertEquals("inited true 0", next(events));
        assertEquals(0, session.start());
        // tone takes an amplitude first, so this is 300 ms of silence followed by 100 ms of a 440
        // Hz tone at amplitude 20000.
        feed(tone(0, 440, 300));
        feed(tone(20000, 440, 100));
        assertEquals("wakeup hello speaker 310", next(events));
        assertEquals("voice 20000 ", next(events));
        feed(tone(20000, 440, 200));
        assertEquals("voice 20005 ", next(events));
        // The partial text is not fixed, so it is captured here and only its shape is checked:
        // message 20013 followed by one or more word characters.
        String partial = next(events);
        assertTrue(partial, partial.matches("voice 20013 \\w+"));
        assertEquals(0, session.stopOnlineVoice2Text());
        assertEquals("voice 20007 ", next(events));
        // The final text is the one the recognition gave while hearing the voice
        assertEquals(partial.replace("20013", "20012"), next(events));
        assertEquals("semantic 20009 2000", next(events));
        assertEquals("answer true", next(events));
        // After release, starting online recognition again must produce nothing; soon returns null
        // when no event arrives.
        assertEquals(0, session.release());
        session.startOnlineVoice2Text();
        assertNull(soon(events));
    }

    @Test
    public void aMissingWakeModelReachesTheAtwListener() throws Exception {
        open(modelDir());
        // The init result and the missing-model error come from separate paths, so the two events
        // are compared as a set and their order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("inited true 0", "error 7008")),
                new HashSet<>(Arrays.asList(next(events), next(events))));
        // Without a wake model, start returns the handle-creation failure code instead of 0.
        assertEquals(WakeupConst.AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED, session.start());
        session.release();
    }

    @Test
    public void aFailedInitLeavesNoSolutionAndInitRunsAgain() throws Exception {
        // This static flag makes init fail with 20003, and it is shared by every later test, so
        // the finally block restores it.
        CommonInterface.isLoadSuccess = false;
        try {
            open(modelDir("hello speaker"));
            assertEquals("inited false 20003", next(events));
            // start refuses with 30000 after a failed init. initService runs the init again and
            // reports the same failure again.
            assertEquals(30000, session.start());
            session.initService();
            assertEquals("inited false 20003", next(events));
        } finally {
            CommonInterface.isLoadSuccess = true;
        }
    }

    @Test
    public void aPartialResultErrorReachesTheTrListenerWithItsCode() throws Exception {
        open(modelDir("hello speaker"));
        assertEquals("inited true 0", next(events));
        // Feeds a callback straight into the SDK's TVS callback. The JSON has rc 1 and error code
        // 6100, and the listener must receive that code as the arg of message 20008.
        SpeechManager.getInstance().getTVSCallback().onCallBack(6004,
                "{\"rc\":1,\"error\":{\"code\":6100,\"message\":\"busy\"}}", "1");
        assertEquals("voice error 20008 6100", next(events));
        session.release();
    }
}
