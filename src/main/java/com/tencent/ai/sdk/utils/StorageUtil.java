package com.tencent.ai.sdk.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * The external storage root, or null when it is not mounted.
     */
    public static File getStorageDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }
}
