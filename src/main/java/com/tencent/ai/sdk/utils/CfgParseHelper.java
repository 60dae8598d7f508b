/*
 * Loads two Java properties files into immutable holders. loadConfig fills a TsrConfig with
 * silence timing, logging and local-VAD flags, and loadDomainConfig fills a DomainConfig with two
 * confidence bounds and two comma-separated domain lists split by parseList. Each loader starts
 * from built-in defaults, overwrites only the keys it recognizes and ignores all others. It
 * returns null instead of a partial result when reading, parsing or closing fails.
 */
package com.tencent.ai.sdk.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

public class CfgParseHelper {

    public static TsrConfig loadConfig(String filePath) {
        TsrConfig returnValue = null;
        Properties properties = new Properties();
        InputStream cfgStream = null;
        boolean saveSpeech = false;
        boolean logTimeFormat = false;
        boolean userLocalVad = false;
        // Defaults used when a key is absent are silentTime 500 and silentTimeout 10000, with
        // every flag false.
        int silentTime = 500;
        int silentTimeout = 10000;
        boolean forceLog = false;
        boolean displayLog = false;
        try {
            cfgStream = new BufferedInputStream(new FileInputStream(filePath));
            properties.load(cfgStream);
            Enumeration<?> enumeration = properties.propertyNames();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                if ("saveSpeech".equals(key)) {
                    // parseBoolean never throws: "true" in any case gives true, and anything else,
                    // such as "yes" or "1", gives false.
                    saveSpeech = Boolean.parseBoolean(properties.getProperty(key));
                } else if ("logTimeFomat".equals(key)) {
                    logTimeFormat = Boolean.parseBoolean(properties.getProperty(key));
                } else if ("userLocalVad".equals(key)) {
                    userLocalVad = Boolean.parseBoolean(properties.getProperty(key));
                } else if ("silentTime".equals(key)) {
                    // A non-numeric value such as "abc" throws NumberFormatException, so the whole
                    // load returns null rather than falling back to 500.
                    silentTime = Integer.parseInt(properties.getProperty(key));
                } else if ("silentTimeout".equals(key)) {
                    silentTimeout = Integer.parseInt(properties.getProperty(key));
                } else if ("forceLog".equals(key)) {
                    forceLog = Boolean.parseBoolean(properties.getProperty(key));
                } else if ("displayLog".equals(key)) {
                    displayLog = Boolean.parseBoolean(properties.getProperty(key));
                }
            }
            returnValue = new TsrConfig(silentTime,
                    silentTimeout, saveSpeech, logTimeFormat, (userLocalVad) ? 1 : 0,
                    forceLog, displayLog);
        } catch (Throwable e) {
            // Throwable is caught, so a missing file, a bad number or any error ends with a logged
            // null result.
            LogUtils.e("CFGParseHelper", "loadTsrConfig", e);
        } finally {
            if (cfgStream != null) {
                try {
                    cfgStream.close();
                } catch (Throwable e) {
                    LogUtils.e("CFGParseHelper", "loadTsrConfig", e);
                    // A failed close discards an otherwise complete config, so a non-null return
                    // means the file was both read and closed without error.
                    returnValue = null;
                }
            }
        }
        return returnValue;
    }

    public static DomainConfig loadDomainConfig(String filePath) {
        DomainConfig returnValue = null;
        Properties properties = new Properties();
        InputStream cfgStream = null;
        // Defaults when the keys are absent are maxConfidence 0.7, minConfidence 0.3 and empty
        // lists.
        double maxConfidence = 0.7;
        double minConfidence = 0.3;
        ArrayList<String> preOffUsedDomains = new ArrayList<String>();
        ArrayList<String> preOnUsedDomains = new ArrayList<String>();
        try {
            cfgStream = new BufferedInputStream(new FileInputStream(filePath));
            properties.load(cfgStream);
            Enumeration<?> enumeration = properties.propertyNames();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                if ("maxConfidence".equals(key)) {
                    maxConfidence = Double.parseDouble(properties.getProperty(key));
                } else if ("minConfidence".equals(key)) {
                    minConfidence = Double.parseDouble(properties.getProperty(key));
                } else if ("pre_off_used_domains".equals(key)) {
                    // Properties keeps only the last value of a repeated key, so each list comes
                    // from one line of the file.
                    preOffUsedDomains.addAll(parseList(properties.getProperty(key)));
                } else if ("pre_on_used_domains".equals(key)) {
                    preOnUsedDomains.addAll(parseList(properties.getProperty(key)));
                }
            }
            returnValue = new DomainConfig(
                    maxConfidence, minConfidence, preOffUsedDomains, preOnUsedDomains);
        } catch (Exception e) {
            // Only Exception is caught here, unlike loadConfig; an Error thrown while loading
            // passes to the caller.
            LogUtils.e("CFGParseHelper", "loadTsrConfig", e);
        } finally {
            if (cfgStream != null) {
                try {
                    cfgStream.close();
                } catch (Exception e) {
                    LogUtils.e("CFGParseHelper", "loadTsrConfig", e);
                    returnValue = null;
                }
            }
        }
        return returnValue;
    }

    public static ArrayList<String> parseList(String source) {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // Splitting "a,,b," gives a, an empty string and b, because split drops the trailing
            // empty piece; the empty string is filtered out, giving [a, b]. Pieces are not
            // trimmed, so "a, b" yields "a" and " b". A null source throws inside the try and
            // yields an empty list.
            String[] strings = source.split(",");
            for (String ss : strings) {
                if (!TextUtils.isEmpty(ss)) {
                    list.add(ss);
                }
            }
        } catch (Exception e) {
            LogUtils.e("CFGParseHelper", "parseList", e);
        }
        return list;
    }

    /**
     * Holds the lists passed in, not copies, so later changes by their creator show through the
     * final fields.
     */
    public static class DomainConfig {

        public final double maxConfidence;
        public final double minConfidence;
        public final ArrayList<String> preOffUsedDomains;
        public final ArrayList<String> preOnUsedDomains;

        public DomainConfig(double maxConfidence, double minConfidence,
                     ArrayList<String> preOffUsedDomains, ArrayList<String> preOnUsedDomains) {
            this.maxConfidence = maxConfidence;
            this.minConfidence = minConfidence;
            this.preOffUsedDomains = preOffUsedDomains;
            this.preOnUsedDomains = preOnUsedDomains;
        }
    }

    /**
     * Immutable snapshot of the loadConfig values; userLocalVad is stored as 1 or 0 rather than as
     * a boolean.
     */
    public static class TsrConfig {

        public final int silentTime;
        public final int silentTimeout;
        public final boolean saveSpeech;
        public final boolean logTimeFormat;
        public final int userLocalVad;
        public final boolean forceLog;
        public final boolean displayLog;

        public TsrConfig(int silentTime,
                  int silentTimeout, boolean saveSpeech, boolean logTimeFormat,
                  int userLocalVad, boolean forceLog, boolean displayLog) {
            this.silentTime = silentTime;
            this.silentTimeout = silentTimeout;
            this.saveSpeech = saveSpeech;
            this.logTimeFormat = logTimeFormat;
            this.userLocalVad = userLocalVad;
            this.forceLog = forceLog;
            this.displayLog = displayLog;
        }
    }

}
