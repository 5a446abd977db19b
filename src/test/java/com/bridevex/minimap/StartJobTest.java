/*
 * Walks the app from the launcher to the main map the way a first-time user does: agree to the
 * terms, then follow each screen that the current one starts. Each hop waits, by idling fake time
 * and sleeping real time, until some activity start is recorded. It then builds that activity from
 * its intent, and on the first-run guide turns to the last page and presses the go-to-map button.
 * The walk stops at MapActivity or after six hops. The map must then carry its main fragment.
 */
package com.bridevex.minimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.fragment.MapMainFragment;
import com.bridevex.minimap.lead.GuideFragActivity;
import com.bridevex.minimap.splash.SplashyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** Job: the launcher, after the user agrees to the terms, leads through the first-run screens to the map with its main fragment. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class StartJobTest {

    @Test
    public void launcherReachesTheMainMap() throws Exception {
        // The stub server answers the requests made during the splash and first-run screens.
        stubserver.StubServer.start();
        // A device's Wi-Fi scan list is empty, not missing.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        // The three permissions are granted before the splash screen is built, so its checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // A launcher intent, as the home screen sends it.
        Activity current = Robolectric.buildActivity(SplashyActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The policy box is ticked before agree is clicked.
        current.findViewById(R.id.policycheck).performClick();
        current.findViewById(R.id.agree).performClick();
        // At most six screens are followed, so a chain that never reaches the map ends with a
        // failure instead of running on.
        for (int hops = 0; hops < 6 && !(current instanceof MapActivity); hops++) {
            Intent next = null;
            // Up to 40 polls per hop. Each poll advances 500 ms of fake time and sleeps 20 ms of
            // real time so background threads can post, which gives 20 s of fake time per hop.
            for (int i = 0; i < 40 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(20);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // The message names the screen that started nothing, the point where the walk stalled.
            assertNotNull("nothing started after " + current.getClass().getName(), next);
            System.out.println("start: " + next.getComponent());
            // Builds whatever class the intent names. asSubclass throws if that class is not an
            // Activity.
            current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            if (current instanceof GuideFragActivity) {
                // The first-run guide: the last page's button goes on to the map.
                ((ViewPager) current.findViewById(R.id.guide_pager)).setCurrentItem(2);
                // Lets the page change settle before the button on that page is clicked.
                shadowOf(Looper.getMainLooper()).idle();
                current.findViewById(R.id.btn_gomap).performClick();
            }
        }
        // Lets the map's own start-up work finish before its fragment is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MapActivity.class, current.getClass());
        assertTrue(((FragmentActivity) current).getSupportFragmentManager().findFragmentByTag("MapMainFragment") instanceof MapMainFragment);
    }
}
