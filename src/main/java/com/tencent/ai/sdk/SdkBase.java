/*
 * Base class with a check that rejects null or empty-string arguments and a process-wide counter
 * that hands out increasing version numbers.
 */
package com.tencent.ai.sdk;

import android.text.TextUtils;

public abstract class SdkBase {

    public void assertNULL(Object object) {
        if (object == null) {
            throw new NullPointerException("Objcet is null");
        }

        if (object instanceof String) {
            String str = (String) object;

            if (TextUtils.isEmpty(str)) {
                throw new NullPointerException("String is null");
            }
        }
    }

    public static int sVersionSerial = 0;

    /**
     * The first call returns 1; the class-level lock stops concurrent callers from getting the
     * same number.
     */
    public static synchronized int nextVersionNumber() {
        return ++sVersionSerial;
    }
}
