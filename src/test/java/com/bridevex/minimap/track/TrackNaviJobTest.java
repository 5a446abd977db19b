package com.bridevex.minimap.track;

import static com.bridevex.minimap.track.TransitTestSupport.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;

/** Job: from a saved track's page the user is led along the track to its end (TrackNaviActivity over com.lanraria's track navigation). */
@RunWith(RobolectricTestRunner.class)
public class TrackNaviJobTest {

    /** Runs the main looper for about ms of its clock, a bounded number of tasks (the navigation status bar posts from a timer all the time). */
    private static void run(long ms) throws InterruptedException {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (long t = 0; t < ms; t += 250) {
            long end = SystemClock.uptimeMillis() + 250;
            for (int n = 0; n < 2000; n++) {
                long next = looper.getNextScheduledTaskTime().toMillis();
                if (next == 0 || next > end) break;
                looper.runOneTask();
            }
            long left = end - SystemClock.uptimeMillis();
            if (left > 0) ShadowSystemClock.advanceBy(Duration.ofMillis(left));
            Thread.sleep(10);
        }
    }

    @Test
    public void theTrackIsFollowedToItsEnd() throws Exception {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 0)); // as on a device
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        String id = TrackFixtures.recordedTrack("3", "东单");
        MapTrackDetailActivity detail = Robolectric.buildActivity(MapTrackDetailActivity.class,
                new Intent(app, MapTrackDetailActivity.class).putExtra("favtrackID", id)).setup().get();
        // With GPS off the page only asks for it.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        detail.findViewById(R.id.goto_end_point).performClick();
        assertNull(TransitTestSupport.startedActivity(TrackNaviActivity.class));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the user stands at the track's start
        GpsController.instance().onLocationChanged(fix(39.90787, 116.41204, 0, 40));
        detail.findViewById(R.id.goto_end_point).performClick();
        Intent go = TransitTestSupport.startedActivity(TrackNaviActivity.class);
        assertNotNull(go);
        assertEquals("end", go.getStringExtra("destination"));
        TrackNaviActivity navi = Robolectric.buildActivity(TrackNaviActivity.class, go).create().start().postCreate(null).resume().get();
        run(2000);
        // the bar counts down what is left; 300 m off the track the user is told so
        TextView left = navi.findViewById(R.id.navi_remained_distance_time), road = navi.findViewById(R.id.tv_road_name);
        launch.Launch.fix(fix(39.90787, 116.41100, 1.5f, 41));
        run(1000);
        assertEquals("剩余230米 1分钟", left.getText().toString());
        launch.Launch.fix(fix(39.91057, 116.41100, 1.5f, 41));
        run(1000);
        assertEquals("您已偏离轨迹", road.getText().toString());
        assertEquals(android.view.View.VISIBLE, road.getVisibility());
        // Walking west along the track (a fix every 25 m): the screen stays until the track's end is reached.
        int fixes = 0;
        for (double lon = 116.41204; lon > 116.40830 && !navi.isFinishing(); lon -= 0.0003, fixes++) {
            launch.Launch.fix(fix(39.90787, lon, 1.5f, 41));
            run(1000);
        }
        assertTrue(navi.isFinishing());
        assertTrue("arrived after " + fixes + " fixes", fixes >= 11);
    }
}
