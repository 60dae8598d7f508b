package com.tencent.ai.sdk;

import com.tencent.ai.sdk.atw.IAtwListener;
import com.tencent.ai.sdk.atw.WakeupError;
import com.tencent.ai.sdk.atw.WakeupRsp;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Model folders and event waits for the wake word, custom wake word and one-shot tests. */
public final class WakeTestSupport {
    /** A new folder; given words, with a keywords file holding them one a line. */
    public static String modelDir(String... words) throws Exception {
        File dir = Files.createTempDirectory("model").toFile();
        if (words.length > 0) {
            Files.write(new File(dir, "keywords").toPath(), Arrays.asList(words));
        }
        return dir.getPath();
    }

    /** The next event, waiting up to 20 s (null when none came). */
    public static String next(BlockingQueue<String> events) throws InterruptedException {
        return events.poll(20, TimeUnit.SECONDS);
    }

    /** The event that comes within 300 ms, null when none does. */
    public static String soon(BlockingQueue<String> events) throws InterruptedException {
        return events.poll(300, TimeUnit.MILLISECONDS);
    }

    /** An atw listener that puts what it hears in events. */
    public static IAtwListener atwListener(BlockingQueue<String> events) {
        return new IAtwListener() {
            public void onAtwInited(boolean success, int errorCode) {
                events.add("inited " + success + " " + errorCode);
            }

            public void onAtwWakeup(WakeupRsp rsp) {
                events.add("wakeup " + rsp.sText + " " + rsp.iEndTimeMs);
            }

            public void onAtwError(WakeupError error) {
                events.add("error " + error.errorCode);
            }
        };
    }
}
