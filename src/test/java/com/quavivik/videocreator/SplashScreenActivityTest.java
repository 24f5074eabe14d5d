/*
 * Checks that the splash screen finishes on its own within 5 s and that the next activity it
 * starts is manuPage.
 */
package com.quavivik.videocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Test
    public void splashOpensTheHomeScreenAndFinishes() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Sleeps in 50 ms steps for up to 5 s of wall-clock time without idling the main looper,
        // so the splash has to finish without the test running its posted work.
        long end = System.currentTimeMillis() + 5000;
        while (!splash.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(manuPage.class.getName(), next.getComponent().getClassName());
    }
}
