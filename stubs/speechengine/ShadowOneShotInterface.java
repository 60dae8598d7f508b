// Stands in for the native speech engine's one-shot part: the wake word as the offline wake word
// part gives it (7001, or 7002 when the wake model folder has no keywords file), then online
// recognition of the audio that follows (6000-6006, see Recognition); in full mode (flags bit 0)
// the final text's semantics (2000, see Semantics) and a spoken answer (4000 with PCM, one tone a
// character as the TTS part makes it).
package speechengine;

import com.tencent.ai.sdk.atw.WakeupConst;
import com.tencent.ai.sdk.jni.OneShotInterface;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = OneShotInterface.class, isInAndroidSdk = false)
public class ShadowOneShotInterface {
    static List<String> words;
    static int flags;
    static int request;
    static EngineWake wake;
    /** The recognition after the wake word; null when none runs. */
    static Recognition running;

    @Implementation
    protected int nativeInitOneShot(String voiceOnlineDir, String wakeupResDir) {
        words = EngineWake.wakeWords(wakeupResDir);
        return 0;
    }

    @Implementation
    protected int nativeStartOneShot(String text, int startFlags) {
        if (words == null) {
            return WakeupConst.AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED;
        }
        flags = startFlags;
        wake = new EngineWake();
        running = null;
        return 0;
    }

    @Implementation
    protected int nativeInputOneShotAudioData(byte[] data, int length) {
        if (running != null) {
            running.feed(data, length);
        } else if (wake == null) {
            return WakeupConst.AISDK_ERROR_WAKEUP_RECO_NOT_STARTED;
        } else if (wake.hear(data, length, EngineWake.LOUD, words)) {
            begin();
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
        Recognition done = running;
        if (done == null) {
            return 0;
        }
        running = null;
        done.end(false);
        if ((flags & 1) != 0) {
            String text = done.text();
            EngineCore.send(2000, Semantics.analyze(text, null), done.key, null);
            // The answer is the text spoken as the TTS part speaks it, one tone a character
            ByteArrayOutputStream pcm = new ByteArrayOutputStream();
            for (char c : text.toCharArray()) {
                pcm.writeBytes(ShadowTtsOnlineInterface.tone(c));
            }
            EngineCore.send(4000, EngineCore.result(1, ""), "{\"sMsgId\":" + request + ",\"sTaskId\":" + request
                    + ",\"sTextstr\":" + JSONObject.quote(text) + ",\"bEnd\":true}", pcm.toByteArray());
        }
        return 0;
    }

    @Implementation
    protected int nativeCancelOneShotOnlineVoice2Text() {
        if (running != null) {
            running.end(true);
            running = null;
        }
        return 0;
    }

    @Implementation
    protected int nativeStopOneShot() {
        wake = null;
        running = null;
        return 0;
    }

    static void begin() {
        request++;
        running = EngineCore.callback == null ? null
                : new Recognition(EngineCore.callback, String.valueOf(request), 6000, 1.0);
    }
}
