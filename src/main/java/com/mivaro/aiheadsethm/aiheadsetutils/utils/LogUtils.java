/*
 * Writes log messages to logcat and, when the config flag save_log_to_file is on, also appends
 * them to rotating files on disk. Each public level method filters by LOG_LEVEL, builds a tag from
 * its caller's class, method and line, and calls save2File, which formats a line and queues it on
 * LOG_LIST. A background SaveLogTask thread takes queued items in order and writes them to the
 * newest file in the external cache logs directory. It starts a new file at 10 MB and deletes the
 * oldest once five exist. save2File starts that thread lazily, and again whenever the previous one
 * has stopped.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingDeque;

public class LogUtils {

    /**
     * Minimum android.util.Log priority that gets logged. At 1, every level from VERBOSE (2) up
     * passes; raising it to Log.INFO would drop verbose and debug calls from both logcat and file.
     * crash() ignores it.
     */
    public static int LOG_LEVEL = 1;
    /**
     * Size at which the writer stops appending to a log file and starts a new one: 10 * 1024 *
     * 1024 = 10,485,760 bytes.
     */
    private static final int LOGE_FILE_SIZE = 10 * 1024 * 1024;
    /**
     * Number of log files kept; when rotation finds this many, the oldest is deleted before the
     * new one is created.
     */
    private static final int LOG_FILE_NUMBER = 5;
    /**
     * Cap on the bytes of queued but unwritten text; save2File drops new messages while
     * totalMemSize is at or above it.
     */
    private static final long MAX_MEM_SIZE = 10 * 1024 * 1024;
    /**
     * Sentinel level above every Log priority; it marks crash entries, which get a crash header
     * and print as E.
     */
    private static final int LOG_LEVEL_CRASH = Integer.MAX_VALUE;
    /**
     * Stack depth of the user's call as seen from getTag: index 0 is getTag, 1 the LogUtils level
     * method, and 2 its caller.
     */
    private static final int EXCEPTION_STACK_INDEX = 2;
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    private static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Queue shared with the writer thread; it holds formatted String lines, plus Throwable objects
     * whose traces are printed when they are taken.
     */
    private static final LinkedBlockingDeque<Object> LOG_LIST = new LinkedBlockingDeque<>();
    /**
     * Bytes of String items waiting in LOG_LIST; raised in save2File and lowered by the writer,
     * both while holding the LogUtils class lock.
     */
    private static long totalMemSize = 0L;
    private static volatile SaveLogTask saveLogTask = null;

    private static boolean isSaveFile() {
        return ConfigManager.getInstance().getBoolean("save_log_to_file");
    }

    /**
     * Queues the throwable with a crash header for the file only. It neither checks LOG_LEVEL nor
     * writes to logcat, and it does nothing when file saving is off.
     */
    public static void crash(Throwable throwable) {
        if (isSaveFile()) {
            save2File(getTag(), throwable.getMessage(), LogUtils.LOG_LEVEL_CRASH, throwable);
        }
    }

    /**
     * Each level method follows the same steps: compare its priority to LOG_LEVEL, log to logcat
     * with a caller-derived tag, then queue the same tag and text for the file if saving is on.
     */
    public static void verbose(String message) {
        if (Log.VERBOSE >= LOG_LEVEL) {
            // String.valueOf turns a null message into the text "null" rather than failing.
            String msg = String.valueOf(message);
            // getTag must be called directly from the level method, not through a helper, because
            // it reads a fixed stack depth.
            String tag = getTag();
            Log.v(tag, msg);
            if (isSaveFile()) {
                save2File(tag, msg, Log.VERBOSE);
            }
        }
    }

    public static void debug(String message) {
        if (Log.DEBUG >= LOG_LEVEL) {
            String msg = String.valueOf(message);
            String tag = getTag();
            Log.d(tag, msg);
            if (isSaveFile()) {
                save2File(tag, msg, Log.DEBUG);
            }
        }
    }

    public static void info(String message) {
        if (Log.INFO >= LOG_LEVEL) {
            String msg = String.valueOf(message);
            String tag = getTag();
            Log.i(tag, msg);
            if (isSaveFile()) {
                save2File(tag, msg, Log.INFO);
            }
        }
    }

    public static void warn(String message) {
        if (Log.WARN >= LOG_LEVEL) {
            String msg = String.valueOf(message);
            String tag = getTag();
            Log.w(tag, msg);
            if (isSaveFile()) {
                save2File(tag, msg, Log.WARN);
            }
        }
    }

    public static void error(String message) {
        if (Log.ERROR >= LOG_LEVEL) {
            String msg = String.valueOf(message);
            String tag = getTag();
            Log.e(tag, msg);
            if (isSaveFile()) {
                save2File(tag, msg, Log.ERROR);
            }
        }
    }

    /**
     * Passes the throwable to logcat and to the file queue, where its trace follows the message
     * line.
     */
    public static void error(String message, Throwable throwable) {
        if (Log.ERROR >= LOG_LEVEL) {
            String msg = String.valueOf(message);
            String tag = getTag();
            Log.e(tag, msg, throwable);
            if (isSaveFile()) {
                save2File(tag, msg, Log.ERROR, throwable);
            }
        }
    }

    private static void save2File(String tag, String message, int level) {
        save2File(tag, message, level, null);
    }

    /**
     * Synchronized on the class: callers on several threads share FORMAT, which is not
     * thread-safe, the totalMemSize counter, which the writer thread lowers under the same lock,
     * and the check that starts the writer thread.
     */
    private static synchronized void save2File(String tag, String message, int level, Throwable throwable) {
        // Any exception while queueing is swallowed, so a logging call never throws into its
        // caller.
        try {
            // Starts a writer when none exists, or when the last one ended after an I/O error or
            // interrupt, so queued items are drained again.
            if (saveLogTask == null || !saveLogTask.isRunning) {
                saveLogTask = new SaveLogTask();
                saveLogTask.start();
            }
            // Drops the message when pending text has reached 10 MB, for example while the writer
            // is stopped; the drop is only reported to logcat.
            if (totalMemSize >= MAX_MEM_SIZE || LOG_LIST.size() >= Integer.MAX_VALUE - 2) {
                Log.v("LogUtils_save2File", "skip message " + message);
                return;
            }
            StringBuilder log = new StringBuilder();
            if (level == LOG_LEVEL_CRASH) {
                log.append("--------- beginning of crash\n");
            }
            String dateStr = FORMAT.format(new Date(System.currentTimeMillis()));
            // Line layout: time, pid-tid, level letter, slash, tag, colon, message and newline, in
            // the same shape as a logcat line.
            log.append(dateStr).append(" ").append(android.os.Process.myPid()).append("-").append(android.os.Process.myTid())
                    .append(" ").append(getLevel(level)).append("/").append(tag).append(": ").append(message).append("\n");
            String logMsg = log.toString();
            LOG_LIST.add(logMsg);
            // Counts the line's encoded bytes; the writer subtracts the same amount when it writes
            // the line.
            totalMemSize += logMsg.getBytes().length;
            if (throwable != null) {
                // Prefix with no newline. The writer writes it and then prints the throwable's
                // trace, so the trace's first line follows "W/" on the same line.
                String exceptionMsg = FORMAT.format(new Date(System.currentTimeMillis())) + " " + android.os.Process.myPid()
                        + "-" + android.os.Process.myTid() + " " + "W" + "/";
                LOG_LIST.add(exceptionMsg);
                totalMemSize += exceptionMsg.getBytes().length;
                // The Throwable itself is queued, not its text, so its size is never counted in
                // totalMemSize.
                LOG_LIST.add(throwable);
            }
        } catch (Exception ignored) {
        }
    }

    private static void save2File(String tag, String message, Throwable throwable) {
        save2File(tag, message, Log.ERROR, throwable);
    }

    /**
     * Maps a priority to logcat's one-letter code; crash entries print as E and unknown values as
     * ?.
     */
    private static String getLevel(int level) {
        switch (level) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            case LOG_LEVEL_CRASH:
                return "E";
            default:
                return "?";
        }
    }

    /**
     * Created in getTag to capture the call stack; the private constructor keeps code outside
     * LogUtils from creating it.
     */
    public static class LogException extends Exception {
        private static final long serialVersionUID = 1L;

        private LogException() {
        }
    }

    private static String getTag() {
        try {
            LogException e = new LogException();
            StackTraceElement[] stackTraces = e.getStackTrace();
            if (stackTraces != null && stackTraces.length > EXCEPTION_STACK_INDEX) {
                StackTraceElement stackTrace = stackTraces[EXCEPTION_STACK_INDEX];
                String className = stackTrace.getClassName();
                int pos = className.lastIndexOf(".");
                if (pos > 0) {
                    className = className.substring(pos + 1);
                }
                return className + "_" + stackTrace.getMethodName() + "_" + stackTrace.getLineNumber();
            } else {
                return "***";
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return "***";
        }
    }

    /**
     * Writer thread: opens or creates the current log file, then loops taking items from LOG_LIST
     * and appending them, rotating files by size.
     */
    public static class SaveLogTask extends Thread {

        /**
         * True from creation, so a call made before run() begins does not start a second writer.
         */
        private volatile boolean isRunning = true;
        /**
         * Set only when take or a file operation fails, which ends the loop; run then clears
         * isRunning so the next save2File starts a fresh writer.
         */
        private boolean isQuit = false;

        private SaveLogTask() {
            super("SaveLogTask");
            // Priority 4, one below Thread.NORM_PRIORITY (5), so disk writing runs below normal
            // threads.
            setPriority(4);
        }

        /**
         * Names files by creation time to the second in yyyyMMddHHmmss.log form, so name order is
         * creation order.
         */
        private String createFileName() {
            String fileName = FILE_NAME_FORMAT.format(new Date());
            return fileName + ".log";
        }

        public void run() {
            FileWriter fileWriter = null;
            try {
                isRunning = true;
                File logDir = new File(FileUtils.getExternalCachePath("logs"));
                if (!logDir.exists()) {
                    logDir.mkdirs();
                }
                File[] tmpLogFiles = logDir.listFiles();
                LinkedList<File> list = new LinkedList<>();
                if (tmpLogFiles != null && tmpLogFiles.length > 0) {
                    // Sorts by path; with timestamp names this puts the oldest file first and the
                    // newest last.
                    Arrays.sort(tmpLogFiles, new Comparator<File>() {
                        @Override
                        public int compare(File lhs, File rhs) {
                            return lhs.compareTo(rhs);
                        }
                    });
                    for (File file : tmpLogFiles) {
                        list.add(file);
                    }
                }
                File currentFile;
                // A first file is created only when the directory is empty; otherwise writing
                // resumes in the newest file.
                if (list.size() == 0) {
                    currentFile = new File(logDir, createFileName());
                    currentFile.createNewFile();
                    list.push(currentFile);
                } else {
                    currentFile = list.getLast();
                }
                // Rotates before opening when the resumed file is already full, deleting the
                // oldest file (the list head) if five exist.
                if (currentFile.length() >= LOGE_FILE_SIZE) {
                    if (list.size() >= LOG_FILE_NUMBER) {
                        currentFile = list.pop();
                        currentFile.delete();
                    }
                    currentFile = new File(logDir, createFileName());
                    currentFile.createNewFile();
                    list.addLast(currentFile);
                }
                // Opens in append mode, so a restarted writer continues the same file.
                fileWriter = new FileWriter(currentFile, true);
                while (!isQuit) {
                    // Blocks until an item is queued; items are written in the order save2File
                    // added them.
                    Object item = LOG_LIST.take();
                    if ((item instanceof Throwable)) {
                        PrintWriter printWriter = new PrintWriter(fileWriter);
                        Throwable throwable = (Throwable) item;
                        // Prints the trace of the throwable, then the trace of each cause in turn.
                        do {
                            throwable.printStackTrace(printWriter);
                            throwable = throwable.getCause();
                        } while (throwable != null);
                    } else {
                        String msg = String.valueOf(item);
                        // Lowered under the same class lock that save2File holds, so both threads
                        // update the counter one at a time.
                        synchronized (LogUtils.class) {
                            totalMemSize -= msg.getBytes().length;
                        }
                        fileWriter.write(msg);
                    }
                    // Flushes after every item so the file length checked next is current and
                    // lines reach the file as they are written.
                    fileWriter.flush();
                    // Rotation during the run: close, drop the oldest file when five exist, then
                    // open a new timestamped file. The check follows the write, so a file can end
                    // slightly above 10 MB.
                    if (currentFile.length() >= LOGE_FILE_SIZE) {
                        fileWriter.close();
                        if (list.size() >= LOG_FILE_NUMBER) {
                            currentFile = list.pop();
                            currentFile.delete();
                        }
                        currentFile = new File(logDir, createFileName());
                        currentFile.createNewFile();
                        list.addLast(currentFile);
                        fileWriter = new FileWriter(currentFile, true);
                    }
                }
                fileWriter.close();
            } catch (InterruptedException | IOException e) {
                isQuit = true;
                // Closes the file the failure left open; the next writer thread opens its own.
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            isRunning = false;
        }
    }
}
