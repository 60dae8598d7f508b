/*
 * Each stage waits on a CountDownLatch capped at 10 seconds, and the result of await is ignored. A
 * stage that never calls back therefore only delays the run, and the output is printed rather than
 * asserted. The recording is built in memory and sent in 3200-byte chunks. Then the same session
 * is asked for the semantics of one text, before release and destory tear everything down.
 */
package com.tencent.ai.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.tencent.ai.sdk.control.SpeechManager;
import com.tencent.ai.sdk.tr.ITrListener;
import com.tencent.ai.sdk.tr.TrSession;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The speech SDK as an app uses it: start it, open a recognition session, feed it a short
 * recording, ask for the semantics of a text, and print what the listener receives.
 * Run with: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Device and app identity for startUp, as a JSON object under info.
     */
    private static final String INFO = "{\"info\":{\"appkey\":\"example-app\",\"token\":\"example-token\","
            + "\"deviceName\":\"headset\",\"deviceSerialNum\":\"SN0001\",\"productName\":\"headset\",\"CHID\":\"1\"}}";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is marked mounted before startUp, the same state SdkTestSupport sets before
        // starting.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CountDownLatch started = new CountDownLatch(1);
        SpeechManager.getInstance().startUp(app, INFO, (ok, error) -> {
            System.out.println("SDK started: " + ok + " (" + error + ")");
            started.countDown();
        });
        started.await(10, TimeUnit.SECONDS);

        CountDownLatch inited = new CountDownLatch(1);
        // Expects two semantic callbacks, success or error, one for each context passed below.
        CountDownLatch semantics = new CountDownLatch(2);
        TrSession session = new TrSession(app, new ITrListener() {
            @Override
            public void onTrInited(boolean success, int errId) {
                System.out.println("session inited: " + success + " (" + errId + ")");
                inited.countDown();
            }

            @Override
            public void onTrVoiceMsgProc(long msg, long code, String text, String extra, Object context) {
                System.out.println("voice " + msg + ": " + text);
            }

            @Override
            public void onTrVoiceErrMsgProc(long msg, long code, String text, String extra, Object context) {
                System.out.println("voice error " + msg + "/" + code + ": " + text);
            }

            @Override
            public void onTrSemanticMsgProc(long msg, long code, int cmd, String result, String extra, Object context) {
                System.out.println("semantics of " + context + ": " + result);
                semantics.countDown();
            }

            @Override
            public void onTrSemanticErrMsgProc(long msg, long code, int cmd, String result, String extra, Object context) {
                System.out.println("semantic error " + msg + "/" + code + ": " + result);
                semantics.countDown();
            }
        }, null, "imei");
        inited.await(10, TimeUnit.SECONDS);

        // A short recording: 16 kHz mono 16-bit PCM, a low and a higher voice between pauses.
        byte[] pcm = new byte[32 * 1200];
        // pcm.length / 2 = 19200 samples. At 16 kHz, 16 samples make a millisecond, so i / 16 is
        // the millisecond index, 0 to 1199.
        for (int i = 0; i < pcm.length / 2; i++) {
            int ms = i / 16;
            // Silence (0 Hz) before 200 ms and from 1000 ms on, 200 Hz from 200 to 599 ms, and 440
            // Hz from 600 to 999 ms.
            int hz = ms < 200 || ms >= 1000 ? 0 : ms < 600 ? 200 : 440;
            // An amplitude of 8000 stays well inside the 16-bit range of ±32767.
            short s = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 16000.0));
            // Little-endian: the low byte comes first, then the high byte.
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        session.start(TrSession.ISS_TR_MODE_CLOUD_REC, false, "the recording");
        // 3200 bytes is 1600 samples, or 100 ms. 38400 bytes split into exactly 12 chunks, so
        // copyOfRange never reads past the end.
        for (int i = 0; i < pcm.length; i += 3200) {
            session.appendAudioData(java.util.Arrays.copyOfRange(pcm, i, i + 3200), 3200);
            // The short sleep and the main looper idle let callbacks posted to the main thread run
            // between chunks.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        session.endAudioData();

        // The text goes through the same session, and "the text" is the context printed by the
        // semantic callback.
        session.appendTextString(0, "what is the weather today", "the text", null);
        semantics.await(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        // The session is released before destory shuts down the SDK it runs on.
        session.release();
        SpeechManager.getInstance().destory();
    }
}
