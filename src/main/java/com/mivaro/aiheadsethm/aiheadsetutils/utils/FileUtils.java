/*
 * Static helpers for app storage paths, recursive delete and size, and byte-count formatting. init
 * must run first; until then the path methods return null or an empty string, except
 * getExternalCachePath(String), which returns a fixed path. When Android reports no external
 * directory, the getters build the Android/data/<package> path under external storage by hand.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

public class FileUtils {

    private static Context mContext;

    /**
     * Keeps the application context rather than the given one, so the static field does not hold
     * an Activity alive.
     */
    public static void init(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Deletes depth first, removing children before their directory because a non-empty directory
     * cannot be deleted. With deleteThisPath false the folder itself stays and only its contents
     * go. Exceptions are printed, not thrown.
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (File value : files) {
                        deleteFolderFile(value.getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    // A directory that still has entries after the recursion, e.g. because a child
                    // could not be deleted, is left in place.
                    if (!file.isDirectory() || file.listFiles().length == 0) {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static File getCacheDir() {
        if (mContext == null) return null;
        return mContext.getCacheDir();
    }

    public static String getExternalCachePath() {
        if (mContext == null) return "";
        File file = mContext.getExternalCacheDir();
        if (file == null) {
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/"
                    + mContext.getPackageName()
                    + "/cache";
        }
        return file.getAbsolutePath();
    }

    public static String getExternalCachePath(String fileName) {
        if (mContext == null) return "/sdcard/Android/data/com.mivaro.aiheadsethm/cache/" + fileName;
        return getExternalCachePath() + "/" + fileName;
    }

    public static String getExternalFilePath() {
        if (mContext == null) return "";
        // An empty type gives the root of the app's external files directory.
        File file = mContext.getExternalFilesDir("");
        if (file == null) {
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/"
                    + mContext.getPackageName()
                    + "/files";
        }
        return file.getAbsolutePath();
    }

    public static String getExternalFilePath(String fileName) {
        if (mContext == null) return "";
        // fileName is passed as the directory type, so the result is a subdirectory of the
        // external files directory, which Android creates if needed.
        File file = mContext.getExternalFilesDir(fileName);
        if (file == null) {
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/data/"
                    + mContext.getPackageName()
                    + "/files/"
                    + fileName;
        }
        return file.getAbsolutePath();
    }

    /**
     * Adds file lengths recursively; directory entries themselves add nothing. Exceptions are
     * printed and the sum so far is returned, so passing a plain file gives 0.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (File value : fileList) {
                if (value.isDirectory()) {
                    size = size + getFolderSize(value);
                } else {
                    size = size + value.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static String getFormatSize(double size) {
        // Picks the largest unit whose value is at least 1: 1536 bytes gives "1.50KB" and 5242880
        // gives "5.00MB"; anything under 1 MB, even 100 bytes ("0.10KB"), is shown in KB.
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Going through Double.toString makes BigDecimal round the printed decimal value, half
            // up to two places.
            return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal
                    .ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal
                    .ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal
                    .ROUND_HALF_UP).toPlainString() + "GB";
        }
        return new BigDecimal(teraByte).setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
    }

    public static String getMBSize(double size) {
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        // A gigabyte or more is still given in megabytes: 1610612736 bytes gives "1536.00".
        return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal
                .ROUND_HALF_UP).toPlainString();
    }

}
