/*
 * Walks the app's start path through StartTour. The first launch shows the guide, and tapping its
 * last page opens the main screen. A later launch in the same test shows the splash screen
 * instead.
 */
package net.dortalix.peace.ui.activity;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import net.dortalix.peace.StartTour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsGuideWhoseButtonOpensMainThenSplashLeadsToMain() {
        Activity guide = StartTour.follow(StartTour.launcher());
        assertTrue(StartTour.screen(guide), guide instanceof GuideActivity);
        StartTour.clickLastGuidePage(guide);
        Activity main = StartTour.follow(guide);
        assertTrue(StartTour.screen(main), main instanceof MainFragmentActivity);

        Activity splash = StartTour.follow(StartTour.launcher());
        assertTrue(StartTour.screen(splash), splash instanceof SplashActivity);
        // Five seconds of idle time lets the splash screen move on by itself; without it, follow
        // would find no started screen yet.
        StartTour.idle(5000);
        assertTrue(StartTour.follow(splash) instanceof MainFragmentActivity);
    }
}
