/*
 * Checks ToastUtil's thread handling and duration choice. A call on the main thread shows a short
 * toast at once. A call from a worker thread only posts the toast, which appears once the main
 * looper runs and, for long text, lasts LENGTH_LONG.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void showsOnTheMainThread() {
        ToastUtil.showToast(app, "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // Short text gets LENGTH_SHORT; the long text in the next test gets LENGTH_LONG.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void showsFromAnotherThreadOnceTheMainLooperRuns() throws InterruptedException {
        Thread worker = new Thread(() -> ToastUtil.showToast(app, "来自后台线程的一条很长很长很长很长很长的提示消息"));
        worker.start();
        worker.join();
        // Off the main thread the toast is only queued, so nothing has been shown yet.
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
