// Stands in for the native speech engine (library jtaisdk): the online text-to-speech calls of
// TtsOnlineInterface. Each character of the text becomes a short tone (silence for white
// space), encoded as 16 kHz mono MPEG-2 Layer III and sent, one character a chunk, as a 4000
// event whose key echoes the config; the last chunk carries a non-zero result.code. A text with
// nothing to speak gives 4001. A cancel, or a newer text, ends the stream in progress.
package speechengine;

import com.tencent.ai.sdk.jni.CommonInterface;
import com.tencent.ai.sdk.jni.TtsOnlineInterface;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = TtsOnlineInterface.class, isInAndroidSdk = false)
public class ShadowTtsOnlineInterface {
    private static final int RATE = 16000;
    private static final int TONE_MS = 80;
    private static final AtomicInteger stream = new AtomicInteger();

    @Implementation
    protected int aisdkText2Speech(String text, String ttsConfig) {
        int id = stream.incrementAndGet();
        EngineCore.later(() -> synthesize(id, text, ttsConfig));
        return 0;
    }

    @Implementation
    protected int aisdkCancelText2Speech() {
        stream.incrementAndGet();
        return 0;
    }

    private static void synthesize(int id, String text, String key) {
        if (text == null || text.trim().isEmpty()) {
            EngineCore.send(4001, EngineCore.error(CommonInterface.AISDK_ERROR_COMMON_PARAM_INVALID, "no text to speak"),
                    key, null);
            return;
        }
        for (int i = 0; i < text.length() && stream.get() == id; i++) {
            byte[] mp3 = encode(tone(text.charAt(i)));
            int code = i == text.length() - 1 ? 1 : 0;
            EngineCore.send(4000, EngineCore.result(code, ""), key, mp3);
        }
    }

    /** 16-bit little-endian PCM: a sine whose pitch follows the character. */
    static byte[] tone(char c) {
        int samples = RATE * TONE_MS / 1000;
        double frequency = 300 + (c % 24) * 25;
        int amplitude = Character.isWhitespace(c) ? 0 : 8000;
        byte[] pcm = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            short s = (short) (amplitude * Math.sin(2 * Math.PI * frequency * i / RATE));
            pcm[2 * i] = (byte) s;
            pcm[2 * i + 1] = (byte) (s >> 8);
        }
        return pcm;
    }

    /** One whole MP3 stream per chunk, so each chunk decodes on its own. */
    private static byte[] encode(byte[] pcm) {
        LameEncoder encoder = new LameEncoder(new AudioFormat(RATE, 16, 1, true, false), 32,
                LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_LOW, false);
        byte[] buffer = new byte[encoder.getMP3BufferSize()];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(buffer, 0, encoder.encodeBuffer(pcm, 0, pcm.length, buffer));
        out.write(buffer, 0, encoder.encodeFinish(buffer));
        encoder.close();
        return out.toByteArray();
    }
}
