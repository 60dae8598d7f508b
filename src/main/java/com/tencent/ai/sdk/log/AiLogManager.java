package com.tencent.ai.sdk.log;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's log sink: every LogUtils level ends here and is written through android.util.Log.
 * Usable before init. With display off, only a forced log still writes.
 */
public class AiLogManager {

    private static final AiLogManager INSTANCE = new AiLogManager();

    private volatile boolean displayLog = true;
    private volatile boolean forceLog = false;

    public static AiLogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing to set up: the log goes to android.util.Log, before init as after.
     */
    public void init(Context context) {
    }

    public void setDisplayLog(boolean displayLog) {
        this.displayLog = displayLog;
    }

    public void setForceLog(boolean forceLog) {
        this.forceLog = forceLog;
    }

    /**
     * level is one of v d i w e t (t for trace and wtf, written at ASSERT); msg may be null.
     */
    public void log(char level, String tag, String msg, Throwable tr) {
        if (!displayLog && !forceLog) {
            return;
        }
        String text = msg == null ? "" : msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        Log.println(priority(level), tag, text);
    }

    public void trace(String tag, String msg, Throwable tr) {
        log('t', tag, msg, tr);
    }

    private static int priority(char level) {
        switch (level) {
            case 'v':
                return Log.VERBOSE;
            case 'd':
                return Log.DEBUG;
            case 'i':
                return Log.INFO;
            case 'w':
                return Log.WARN;
            case 'e':
                return Log.ERROR;
            default:
                return Log.ASSERT;
        }
    }
}
