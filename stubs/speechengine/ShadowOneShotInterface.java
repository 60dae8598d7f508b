// Stands in for the native speech engine's one-shot part: the wake word as the offline wake word
// part gives it (7001, or 7002 when the wake model folder has no keywords file), then online
// recognition of the audio that follows (6000 start, 6005 volume, 6001 speech start, 6004 partial
// text, on stop 6002 and the final text 6003 made from the voiced length, 6006 on cancel); in full
// mode (flags bit 0) the final text's semantics (2000) and a spoken answer (4000 with PCM).
package speechengine;

import com.tencent.ai.sdk.atw.WakeupConst;
import com.tencent.ai.sdk.jni.OneShotInterface;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = OneShotInterface.class, isInAndroidSdk = false)
public class ShadowOneShotInterface {
    static final double THRESHOLD = 0.1;
    static final double VOICED = 0.02;
    static String voiceDir;
    static String word;
    static int flags;
    static int request;
    static EngineWake wake;
    static boolean recognizing;
    static boolean speech;
    static long heardMs;
    static long voicedMs;

    @Implementation
    protected int nativeInitOneShot(String voiceOnlineDir, String wakeupResDir) {
        voiceDir = voiceOnlineDir;
        word = EngineWake.wakeWord(wakeupResDir);
        return 0;
    }

    @Implementation
    protected int nativeStartOneShot(String text, int startFlags) {
        if (word == null) {
            return WakeupConst.AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED;
        }
        flags = startFlags;
        wake = new EngineWake();
        recognizing = false;
        return 0;
    }

    @Implementation
    protected int nativeInputOneShotAudioData(byte[] data, int length) {
        if (recognizing) {
            voice(data, length);
        } else if (wake == null) {
            return WakeupConst.AISDK_ERROR_WAKEUP_RECO_NOT_STARTED;
        } else {
            long at = wake.feed(data, length, THRESHOLD);
            if (at >= 0) {
                EngineCore.send(WakeupConst.AISDK_CMD_WAKEUP_RECO_RESULT, EngineWake.wakeup(at, word), "", null);
                begin();
            }
        }
        return 0;
    }

    @Implementation
    protected int nativeStartOneShotOnlineVoice2Text(String text, int startFlags) {
        flags = startFlags;
        begin();
        return 0;
    }

    @Implementation
    protected int nativeStopOneShotOnlineVoice2Text() {
        if (!recognizing) {
            return 0;
        }
        recognizing = false;
        String key = String.valueOf(request);
        String text = "speech of " + voicedMs + " ms";
        EngineCore.send(6002, ok("\"\""), key, null);
        EngineCore.send(6003, ok(JSONObject.quote(text) + ",\"dConfidence\":"
                + (heardMs == 0 ? 0 : (double) voicedMs / heardMs)), key, null);
        if ((flags & 1) != 0) {
            EngineCore.send(2000, "{\"rc\":0,\"service\":\"chat\",\"text\":" + JSONObject.quote(text)
                    + ",\"semantic\":{\"query\":" + JSONObject.quote(text) + "}}", key, null);
            // The answer is spoken as a 440 Hz tone, 100 ms a character of the text
            byte[] pcm = new byte[text.length() * 3200];
            for (int i = 0; i < pcm.length / 2; i++) {
                short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000));
                pcm[2 * i] = (byte) s;
                pcm[2 * i + 1] = (byte) (s >> 8);
            }
            EngineCore.send(4000, "{\"rc\":0,\"result\":{\"code\":1,\"data\":\"\"}}", "{\"sMsgId\":" + request
                    + ",\"sTaskId\":" + request + ",\"sTextstr\":" + JSONObject.quote(text) + ",\"bEnd\":true}", pcm);
        }
        return 0;
    }

    @Implementation
    protected int nativeCancelOneShotOnlineVoice2Text() {
        if (recognizing) {
            recognizing = false;
            EngineCore.send(6006, ok("\"\""), String.valueOf(request), null);
        }
        return 0;
    }

    @Implementation
    protected int nativeStopOneShot() {
        wake = null;
        recognizing = false;
        return 0;
    }

    static void begin() {
        recognizing = true;
        speech = false;
        heardMs = 0;
        voicedMs = 0;
        request++;
        EngineCore.send(6000, ok("\"\""), String.valueOf(request), null);
    }

    static void voice(byte[] data, int length) {
        String key = String.valueOf(request);
        long voiced = 0;
        for (int off = 0; off < length; off += EngineWake.FRAME) {
            int end = Math.min(length, off + EngineWake.FRAME);
            heardMs += (end - off) / 32;
            voiced += EngineWake.level(data, off, end) > VOICED ? (end - off) / 32 : 0;
        }
        EngineCore.send(6005, ok("\"" + Math.round(EngineWake.level(data, 0, length) * 100) + "\""), key, null);
        if (voiced > 0) {
            voicedMs += voiced;
            if (!speech) {
                speech = true;
                EngineCore.send(6001, ok("\"\""), key, null);
            }
            EngineCore.send(6004, ok(JSONObject.quote("speech of " + voicedMs + " ms")), key, null);
        }
    }

    static String ok(String data) {
        return "{\"rc\":0,\"result\":{\"code\":0,\"data\":" + data + "}}";
    }
}
