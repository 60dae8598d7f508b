/*
 * Animates ViewWrapper's "width" property with an ObjectAnimator and checks that the final value
 * lands in the view's layout params.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewWrapperTest {
    @Test
    public void animatesWidth() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new FrameLayout.LayoutParams(10, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ObjectAnimator resolves "width" to ViewWrapper's setter by name, so that setter's name
        // must stay in step with this string.
        ObjectAnimator animator = ObjectAnimator.ofInt(new ViewWrapper(view), "width", 10, 200);
        animator.setDuration(300);
        animator.start();
        // Idling 500 ms passes the 300 ms duration, so the end value of 200 has been applied.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(200, view.getLayoutParams().width);
    }
}
