// Stands in for the native speech engine's wake-word detector, shared by the wake word, custom
// wake word and one-shot parts of the stand-in engine. Audio is 16 kHz 16-bit mono PCM, judged in
// 10 ms frames by its RMS level (0 silence to 1 full scale). A model folder holds a file
// "keywords" with one wake word a line.
package speechengine;

import com.tencent.ai.sdk.atw.WakeupConst;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class EngineWake {
    /** Bytes in one 10 ms frame. */
    static final int FRAME = 320;
    /** The level the custom wake word and one-shot parts wake at (the wake word part's follows its sensitivity). */
    static final double LOUD = 0.1;

    private boolean armed = true;
    /** Audio bytes heard since the detector was made. */
    private long bytes;
    /** Level of the frame that woke it last. */
    public double level;

    /**
     * Returns the time in ms into the audio at the end of the first frame whose level passes the
     * threshold after a quieter one, or -1.
     */
    public long feed(byte[] data, int len, double threshold) {
        long at = -1;
        for (int off = 0; off < len; off += FRAME) {
            int end = Math.min(len, off + FRAME);
            double l = level(data, off, end);
            bytes += end - off;
            if (armed && l > threshold && at < 0) {
                at = bytes / 32;
                level = l;
            }
            armed = l <= threshold;
        }
        return at;
    }

    public static double level(byte[] data, int from, int to) {
        double sum = 0;
        int n = 0;
        for (int i = from; i + 1 < to; i += 2, n++) {
            int s = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (double) s * s;
        }
        return n == 0 ? 0 : Math.sqrt(sum / n) / 32768;
    }

    /** The lines of the model folder's keywords file, or null when there is none. */
    public static List<String> words(String dir) {
        File file = new File(dir == null ? "" : dir, "keywords");
        if (!file.isFile()) {
            return null;
        }
        List<String> words = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    words.add(line.trim());
                }
            }
        } catch (Exception e) {
            return null;
        }
        return words;
    }

    /** The model folder's first wake word; null, after error event 7002, when it has none. */
    public static String wakeWord(String dir) {
        List<String> words = words(dir);
        if (words != null && !words.isEmpty()) {
            return words.get(0);
        }
        EngineCore.send(WakeupConst.AISDK_CMD_WAKEUP_RECO_ERROR, EngineCore.error(
                WakeupConst.AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MODEL_OR_CONFIG_FILE_NOT_EXIST,
                "no wake word model in " + dir), "", null);
        return null;
    }

    /** Feeds the audio; when it wakes, sends 7001 with the wake-up time and the word, and answers true. */
    public boolean hear(byte[] data, int len, double threshold, String word) {
        long at = feed(data, len, threshold);
        if (at >= 0) {
            EngineCore.send(WakeupConst.AISDK_CMD_WAKEUP_RECO_RESULT, "{\"rc\":0,\"result\":{\"code\":0,\"wakeup_time\":"
                    + at + ",\"data\":" + org.json.JSONObject.quote(word) + "}}", "", null);
        }
        return at >= 0;
    }
}
