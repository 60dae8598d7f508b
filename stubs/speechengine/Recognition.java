// Stands in for the native speech engine (libtvad, libsword_asr, libjtaisdk): one running recognition.
// It measures the 16 kHz mono 16-bit PCM it is fed in 10 ms frames: a frame is voiced when its RMS
// reaches VOICED_RMS; every 200 ms of voice becomes one word, picked by the pitch estimated from the
// zero crossings; the confidence is the voiced share of the audio. Events go through the TVSCallBack
// as base+0 start, +5 volume (dB of the block), +1 speech start, +4 partial text, +2 speech end,
// +3 final text and +6 cancel, under the key the recognition was started with.
package speechengine;

import com.tencent.ai.sdk.jni.TVSCallBack;

import org.json.JSONException;
import org.json.JSONObject;

final class Recognition {
    static final String[] WORDS = {"hello", "play", "music", "weather", "today", "radio", "call", "stop"};
    static final int FRAME_SAMPLES = 160;
    static final int VOICED_RMS = 500;
    static final int FRAMES_PER_WORD = 20;
    static final int HZ_PER_WORD = 150;

    final TVSCallBack callback;
    final String key;
    final int base;
    /** How far the model trusts itself: 1 for the cloud model, less for the smaller local one. */
    final double scale;

    private long frameEnergy;
    private int frameSamples, frameCrossings, frames, voiced, wordFrames, wordCrossings;
    private short last;
    private boolean speech;
    private final StringBuilder text = new StringBuilder();

    Recognition(TVSCallBack callback, String key, int base, double scale) {
        this.callback = callback;
        this.key = key;
        this.base = base;
        this.scale = scale;
        send(base, new JSONObject());
    }

    void feed(byte[] data, int length) {
        long energy = 0;
        int samples = 0;
        int textLength = text.length();
        for (int i = 0; i + 1 < Math.min(length, data.length); i += 2) {
            short s = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            energy += (long) s * s;
            samples++;
            frameEnergy += (long) s * s;
            if ((s < 0) != (last < 0)) {
                frameCrossings++;
            }
            last = s;
            if (++frameSamples == FRAME_SAMPLES) {
                endFrame();
            }
        }
        double rms = samples == 0 ? 0 : Math.sqrt((double) energy / samples);
        send(base + 5, result(String.valueOf((int) Math.round(20 * Math.log10(Math.max(1, rms)))), null));
        if (!speech && voiced > 0) {
            speech = true;
            send(base + 1, new JSONObject());
        }
        if (text.length() != textLength) {
            send(base + 4, result(text.toString(), confidence()));
        }
    }

    /** Stop gives the speech end and the final text; cancel gives the cancel event. */
    void end(boolean cancel) {
        if (cancel) {
            send(base + 6, new JSONObject());
        } else {
            send(base + 2, new JSONObject());
            send(base + 3, result(text.toString(), confidence()));
        }
    }

    /** The text recognised so far. */
    String text() {
        return text.toString();
    }

    private void endFrame() {
        frames++;
        if (Math.sqrt((double) frameEnergy / FRAME_SAMPLES) >= VOICED_RMS) {
            voiced++;
            wordCrossings += frameCrossings;
            if (++wordFrames == FRAMES_PER_WORD) {
                // Two crossings per period: 100 frames a second.
                int hz = wordCrossings * 100 / (2 * FRAMES_PER_WORD);
                text.append(text.length() == 0 ? "" : " ").append(WORDS[Math.min(WORDS.length - 1, hz / HZ_PER_WORD)]);
                wordFrames = 0;
                wordCrossings = 0;
            }
        }
        frameEnergy = 0;
        frameSamples = 0;
        frameCrossings = 0;
    }

    private Double confidence() {
        return frames == 0 ? 0.0 : Math.round(100.0 * scale * voiced / frames) / 100.0;
    }

    private static JSONObject result(String data, Double confidence) {
        try {
            JSONObject result = new JSONObject().put("code", 0).put("data", data);
            if (confidence != null) {
                result.put("dConfidence", confidence.doubleValue());
            }
            return new JSONObject().put("result", result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(int cmd, JSONObject json) {
        try {
            callback.onCallBack(cmd, json.put("rc", 0).toString(), key);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
