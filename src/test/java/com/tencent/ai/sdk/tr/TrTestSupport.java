/*
 * Acts as the listener of a speech session in Robolectric tests and turns each callback into one
 * text line, such as "inited true 0". Tests then wait for those lines by prefix. `open` builds a
 * session and blocks until the init line reports success. `feed` pushes PCM in blocks and then
 * drains the session's work and decode loopers. `await` and `has` poll the shared list, idling the
 * main looper so callbacks posted there can run first. The list is guarded by its own monitor,
 * because lines can be added from threads other than the test's.
 */
package com.tencent.ai.sdk.tr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Starts the SDK, opens sessions and records what their listener receives, one line per event. */
public class TrTestSupport implements ITrListener {
    /**
     * Lines stay in arrival order until `await` consumes them, and each match is removed so a
     * later `await` finds the next one; always lock on the list itself before touching it.
     */
    public final List<String> lines = new ArrayList<>();

    public TrSession open(String resDir) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TrSession session = new TrSession(app, this, resDir, "imei");
        // `await` strips the prefix, so a successful init with error 0 arrives here as "true 0";
        // any other result fails the test before a session is returned.
        assertEquals("true 0", await("inited"));
        return session;
    }

    /** Feeds the PCM as a recorder would, in 100 ms blocks, and waits until the session has passed it on. */
    public static void feed(TrSession session, byte[] pcm) {
        // At 16-bit mono 16 kHz, 3200 bytes is 100 ms; for example an 8000-byte buffer goes out as
        // blocks of 3200, 3200 and 1600 bytes.
        for (int i = 0; i < pcm.length; i += 3200) {
            byte[] block = java.util.Arrays.copyOfRange(pcm, i, Math.min(pcm.length, i + 3200));
            // Every block must be accepted with 0, or the test stops at the first refused one.
            assertEquals(0, session.appendAudioData(block, block.length));
        }
        // The work looper is drained before the decode looper, so anything its messages post to
        // the decoder still runs within this call.
        shadowOf(session.srSolution.mWorkHandler.getLooper()).idle();
        shadowOf(session.srSolution.mOfflineManager.mDecodeHandler.getLooper()).idle();
    }

    /** Waits for the first line starting with the prefix, removes it and returns the rest. */
    public String await(String prefix) throws InterruptedException {
        // Polls every 10 ms for up to 20 s of wall-clock time.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Callbacks posted to the main thread only run when its looper is idled, so this must
            // happen before each scan.
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (lines) {
                for (String line : lines) {
                    // The trailing space keeps prefixes apart: "voice" does not match "voiceErr 1
                    // 2 x", since that line neither starts with "voice " nor equals "voice".
                    if (line.startsWith(prefix + " ") || line.equals(prefix)) {
                        lines.remove(line);
                        // Removing inside the loop is allowed only because the method returns at
                        // once; for "inited true 0" with prefix "inited" the result is "true 0".
                        return line.substring(prefix.length()).trim();
                    }
                }
            }
        }
        // On timeout the message lists every line still unconsumed, which shows what did arrive
        // instead.
        synchronized (lines) {
            throw new AssertionError("no '" + prefix + "' in " + lines);
        }
    }

    /**
     * Unlike `await`, this waits a fixed 300 ms, consumes nothing, and matches only lines with
     * text after the prefix, never the bare prefix alone.
     */
    public boolean has(String prefix) throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        synchronized (lines) {
            return lines.stream().anyMatch(l -> l.startsWith(prefix + " "));
        }
    }

    private void add(String line) {
        synchronized (lines) {
            lines.add(line);
        }
    }

    @Override
    public void onTrInited(boolean success, int errId) {
        add("inited " + success + " " + errId);
    }

    @Override
    public void onTrVoiceMsgProc(long code, long err, String text, String extra, Object context) {
        // The recorder's state messages carry the app's object given to start
        add("voice " + code + " " + text + (code == TrSession.ISS_TR_MSG_VoiceRecordStates ? "@" + context : ""));
    }

    @Override
    public void onTrVoiceErrMsgProc(long code, long err, String text, String extra, Object context) {
        add("voiceErr " + code + " " + err + " " + text);
    }

    @Override
    public void onTrSemanticMsgProc(long code, long err, int cmd, String result, String extra, Object context) {
        // The app's context object is appended as " @context" only when one was given, so lines
        // for requests without one end at the result.
        add("semantic " + code + " " + cmd + " " + result + (context == null ? "" : " @" + context));
    }

    @Override
    public void onTrSemanticErrMsgProc(long code, long err, int cmd, String result, String extra, Object context) {
        add("semanticErr " + code + " " + err + " " + cmd + " " + result);
    }
}
