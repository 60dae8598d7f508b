// Stands in for the native speech engine (libtvad, libsword_asr, libjtaisdk): one running recognition.
// It measures the 16 kHz mono 16-bit PCM it is fed in 10 ms frames: a frame is voiced when its RMS
// reaches VOICED_RMS; every 200 ms of voice becomes one word, picked by the pitch estimated from the
// zero crossings; the confidence is the voiced share of the audio. Events go through the TVSCallBack
// as base+0 start, +5 volume (dB of the block), +1 speech start, +4 partial text, +2 speech end,
// +3 final text and +6 cancel, under the key the recognition was started with. With vad() it also
// ends by itself: after a run of silence that follows voice (speech end and final text, as at the
// end of the audio), or with its timeout event when no voice came in time.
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
    /** Silence in ms after voice that ends the utterance (0: only the SDK ends it), the wait in ms for voice, and the event when none came. */
    private int silenceTime, silenceTimeout, timeoutCmd;
    private int silentFrames;
    /** Once ended, later audio and ends are ignored. */
    private boolean done;
    private final StringBuilder text = new StringBuilder();

    Recognition(TVSCallBack callback, String key, int base, double scale) {
        this.callback = callback;
        this.key = key;
        this.base = base;
        this.scale = scale;
        send(base, new JSONObject());
    }

    /** Lets the recognition end by itself, as the engine's voice activity detection does. */
    Recognition vad(int silenceTime, int silenceTimeout, int timeoutCmd) {
        this.silenceTime = silenceTime;
        this.silenceTimeout = silenceTimeout;
        this.timeoutCmd = timeoutCmd;
        return this;
    }

    void feed(byte[] data, int length) {
        if (done) {
            return;
        }
        boolean ended = false;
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
            if (++frameSamples == FRAME_SAMPLES && endFrame()) {
                ended = true;
                break;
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
        if (ended && voiced == 0) {
            done = true;
            send(timeoutCmd, new JSONObject());
        } else if (ended) {
            end(false);
        }
    }

    /** Stop gives the speech end and the final text; cancel gives the cancel event. */
    void end(boolean cancel) {
        if (done) {
            return;
        }
        done = true;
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

    /** Closes a 10 ms frame; true when it ends the utterance. */
    private boolean endFrame() {
        frames++;
        silentFrames++;
        if (Math.sqrt((double) frameEnergy / FRAME_SAMPLES) >= VOICED_RMS) {
            voiced++;
            silentFrames = 0;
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
        return silenceTime > 0 && (voiced > 0 ? silentFrames * 10 >= silenceTime : frames * 10 >= silenceTimeout);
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
