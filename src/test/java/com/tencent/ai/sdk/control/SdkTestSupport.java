package com.tencent.ai.sdk.control;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.tencent.ai.sdk.jni.LoadingCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Starts the SDK the way an app does, on a device with mounted storage, and waits for the result.
 * Call shutDown() after each test: SpeechManager is a process-wide singleton.
 */
public final class SdkTestSupport {

    public static final String INFO = "{\"info\":{\"appkey\":\"k1\",\"token\":\"t1\",\"deviceName\":\"dev\","
            + "\"deviceSerialNum\":\"sn1\",\"productName\":\"prod\",\"CHID\":\"ch\",\"vendor\":\"ven\"}}";

    private SdkTestSupport() {
    }

    /** Returns {1 or 0 for success, error code}. */
    public static int[] startUp(String json) throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final int[] result = {-1, -1};
        final CountDownLatch done = new CountDownLatch(1);
        SpeechManager.getInstance().startUp(RuntimeEnvironment.getApplication(), json, new LoadingCallback() {
            @Override
            public void onLoadFinished(boolean success, int code) {
                result[0] = success ? 1 : 0;
                result[1] = code;
                done.countDown();
            }
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    public static void shutDown() {
        SpeechManager.getInstance().destory();
    }
}
