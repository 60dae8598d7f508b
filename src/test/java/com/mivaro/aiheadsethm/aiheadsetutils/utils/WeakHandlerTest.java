/*
 * Checks WeakHandler delivery and quitting. Messages go to the callback and runnables run in the
 * order sent once the main looper idles. quit() stops only a looper the handler was given
 * explicitly: the main-looper handler stays unquitted, while one on a HandlerThread reports
 * quitted.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.HandlerThread;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeakHandlerTest {
    @Test
    public void deliversMessagesAndRunnablesAndQuitsOnlyOwnLooper() {
        List<Integer> seen = new ArrayList<>();
        WeakHandler.Callback callback = msg -> seen.add(msg.what);
        Runnable runnable = () -> seen.add(-1);
        // Without a looper argument the handler uses the main looper, which the idle call below
        // drains.
        WeakHandler<WeakHandler.Callback> handler = new WeakHandler<>(callback);
        handler.sendEmptyMessage(5);
        handler.postWeak(runnable);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(5, -1), seen);

        handler.quit();
        // Calling quit on the main-looper handler leaves isQuited false.
        assertFalse(handler.isQuited());
        HandlerThread thread = new HandlerThread("weak");
        thread.start();
        // This handler is bound to its own HandlerThread looper, so quit takes effect.
        WeakHandler<WeakHandler.Callback> background = new WeakHandler<>(thread.getLooper(), callback);
        background.quit();
        assertTrue(background.isQuited());
    }
}
