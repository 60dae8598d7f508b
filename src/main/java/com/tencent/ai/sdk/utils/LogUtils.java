/*
 * Static logging facade. Most methods forward to AiLogManager with a one-character level ('v',
 * 'd', 'i', 'w', 'e' or 't'), a tag, a message and an optional throwable. getStackTraceString and
 * println call android.util.Log directly and bypass the manager.
 */
package com.tencent.ai.sdk.utils;

import android.util.Log;

import com.tencent.ai.sdk.log.AiLogManager;

public class LogUtils {

    public static final String TAG = "AISDK";

    public static void d(String tag, String msg) {
        AiLogManager.getInstance().log('d', tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        AiLogManager.getInstance().log('d', tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        AiLogManager.getInstance().log('e', tag, msg, null);
    }

    /**
     * Throwable-only overloads pass a null message along with the throwable.
     */
    public static void e(String tag, Throwable tr) { AiLogManager.getInstance().log('e', tag, null, tr); }

    public static void e(String tag, String msg, Throwable tr) {
        AiLogManager.getInstance().log('e', tag, msg, tr);
    }

    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * The single-argument form logs under the shared TAG "AISDK".
     */
    public static void i(String msg) {
        AiLogManager.getInstance().log('i', TAG, msg, null);
    }

    public static void i(String tag, String msg) {
        AiLogManager.getInstance().log('i', tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        AiLogManager.getInstance().log('i', tag, msg, tr);
    }

    public static int println(int priority, String tag, String msg) {
        // Goes straight to android.util.Log, skipping AiLogManager entirely, and returns the byte
        // count that Log.println reports.
        return Log.println(priority, tag, msg);
    }

    public static void setDisplayLog(boolean displayLog) {
        AiLogManager.getInstance().setDisplayLog(displayLog);
    }

    public static void setForceLog(boolean forceLog) {
        AiLogManager.getInstance().setForceLog(forceLog);
    }

    public static void t(String tag, String msg) {
        // t is an alias for wtf, so both log at level 't'.
        wtf(tag, msg);
    }

    public static void trace(String tag, Throwable tr) {
        // Trace uses a separate AiLogManager entry point; the throwable-only form sends an empty
        // message, unlike the null message sent by e and w.
        AiLogManager.getInstance().trace(tag, "", tr);
    }

    public static void trace(String tag, String msg) {
        AiLogManager.getInstance().trace(tag, msg, null);
    }

    public static void v(String tag, String msg) {
        AiLogManager.getInstance().log('v', tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        AiLogManager.getInstance().log('v', tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        AiLogManager.getInstance().log('w', tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        AiLogManager.getInstance().log('w', tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) { AiLogManager.getInstance().log('w', tag, null, tr); }

    public static void wtf(String tag, String msg) {
        AiLogManager.getInstance().log('t', tag, msg, null);
    }

    public static void wtf(String tag, String msg, Throwable tr) {
        AiLogManager.getInstance().log('t', tag, msg, tr);
    }

    public static void wtf(String tag, Throwable tr) { AiLogManager.getInstance().log('t', tag, null, tr); }

    /**
     * Values 2 to 7 equal android.util.Log's VERBOSE to ASSERT priorities, so they can be passed
     * to println; TRACE, 8, has no Log counterpart.
     */
    public static final int ASSERT = 7;
    public static final int DEBUG = 3;
    public static final int ERROR = 6;
    public static final int INFO = 4;
    public static final int TRACE = 8;

    public static final int VERBOSE = 2;
    public static final int WARN = 5;

}
