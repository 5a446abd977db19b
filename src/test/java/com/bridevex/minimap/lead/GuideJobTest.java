/*
 * Opens the first-run guide, checks that it holds three pages, jumps to the last one and taps its
 * go-to-map button. It then expects MapActivity to start and the guide to be finishing.
 */
package com.bridevex.minimap.lead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Job: the first-run guide pages through its images and its last page opens the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class GuideJobTest {

    /**
     * The stub server is started once for the whole class, before any activity is built.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void lastGuidePageOpensTheMap() {
        GuideFragActivity guide = Robolectric.buildActivity(GuideFragActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages, and false skips the scroll animation; idling the
        // main looper then lets the page change settle before the button is tapped.
        pager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        guide.findViewById(R.id.btn_gomap).performClick();

        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }
}
