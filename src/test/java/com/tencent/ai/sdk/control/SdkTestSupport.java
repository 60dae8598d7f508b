package com.tencent.ai.sdk.control;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.tencent.ai.sdk.jni.LoadingCallback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Starts the SDK the way an app does, on a device with mounted storage, and waits for the result.
 * Call shutDown() after each test: SpeechManager is a process-wide singleton. Also the PCM, PCM
 * level and condition waits the SDK tests share.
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

    /** Starts the SDK with INFO and asserts it started. */
    public static void start() throws InterruptedException {
        assertArrayEquals(new int[] {1, 0}, startUp(INFO));
    }

    public static void shutDown() {
        SpeechManager.getInstance().destory();
    }

    /** 16 kHz mono 16-bit PCM: tones of the amplitude, each of a pitch (0 Hz or amplitude 0 for silence) and length in ms. */
    public static byte[] tone(int amplitude, int... hzAndMs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int p = 0; p < hzAndMs.length; p += 2) {
            for (int i = 0; i < hzAndMs[p + 1] * 16; i++) {
                short s = (short) (amplitude * Math.sin(2 * Math.PI * hzAndMs[p] * i / 16000.0));
                out.write(s & 0xff);
                out.write((s >> 8) & 0xff);
            }
        }
        return out.toByteArray();
    }

    /** The largest magnitude of 16-bit little-endian PCM. */
    public static int peak(byte[] pcm) {
        int peak = 0;
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            peak = Math.max(peak, Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8))));
        }
        return peak;
    }

    /** Waits until the condition holds, for up to 20 s; the caller asserts what it needs. */
    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean() && System.nanoTime() < deadline) {
            LockSupport.parkNanos(5_000_000);
        }
    }
}
