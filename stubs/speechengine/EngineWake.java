// Stands in for the native speech engine's wake-word detector, shared by the wake word, custom
// wake word and one-shot parts of the stand-in engine. Audio is 16 kHz 16-bit mono PCM, judged in
// 10 ms frames by its RMS level (0 silence to 1 full scale). A model folder holds a file
// "keywords" with one wake word a line. The waking frame's pitch picks the word, as Recognition
// picks its words: one word for each HZ_PER_WORD, the last for all higher.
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
    /** Pitch in Hz of the frame that woke it last, from its zero crossings. */
    private int hz;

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
                hz = crossings(data, off, end) * 50;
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

    /** Sign changes within the frame: two a period, so in 10 ms one for each 50 Hz. */
    private static int crossings(byte[] data, int from, int to) {
        int count = 0;
        for (int i = from + 2; i + 1 < to; i += 2) {
            short s = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            short before = (short) ((data[i - 2] & 0xff) | (data[i - 1] << 8));
            if ((s < 0) != (before < 0)) {
                count++;
            }
        }
        return count;
    }

    /** The index the last wake's pitch picks among the given number of words. */
    public int keyword(int count) {
        return Math.min(count - 1, hz / Recognition.HZ_PER_WORD);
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

    /** The model folder's wake words; null, after error event 7002, when it has none. */
    public static List<String> wakeWords(String dir) {
        List<String> words = words(dir);
        if (words != null && !words.isEmpty()) {
            return words;
        }
        EngineCore.send(WakeupConst.AISDK_CMD_WAKEUP_RECO_ERROR, EngineCore.error(
                WakeupConst.AISDK_ERROR_WAKEUP_RECO_CREATE_HANDLE_FAILED_DETAIL_MODEL_OR_CONFIG_FILE_NOT_EXIST,
                "no wake word model in " + dir), "", null);
        return null;
    }

    /** Feeds the audio; when it wakes, sends 7001 with the wake-up time and the word its pitch picks, and answers true. */
    public boolean hear(byte[] data, int len, double threshold, List<String> words) {
        long at = feed(data, len, threshold);
        if (at >= 0) {
            EngineCore.send(WakeupConst.AISDK_CMD_WAKEUP_RECO_RESULT, "{\"rc\":0,\"result\":{\"code\":0,\"wakeup_time\":"
                    + at + ",\"data\":" + org.json.JSONObject.quote(words.get(keyword(words.size()))) + "}}", "", null);
        }
        return at >= 0;
    }
}
