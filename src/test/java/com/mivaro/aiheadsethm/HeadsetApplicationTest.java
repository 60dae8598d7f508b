/*
 * Checks that the application Robolectric creates from the manifest is the one
 * HeadsetApplication.getInstance returns, so the static instance is set at start.
 */
package com.mivaro.aiheadsethm;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeadsetApplicationTest {
    @Test
    public void manifestApplicationIsTheStart() {
        Object app = RuntimeEnvironment.getApplication();
        assertSame(app, HeadsetApplication.getInstance());
    }
}
