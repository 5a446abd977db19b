package com.bridevex.minimap.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.lanraria.TrackNavi;
import com.lanraria.api.TrackPath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: navigating along a saved track to its end (TrackNaviActivity) from a place on the track. */
@RunWith(RobolectricTestRunner.class)
public class TrackNaviJobTest {

    @Test
    public void theNavigationFollowsTheSavedTrack() {
        stubserver.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String id = TrackFixtures.recordedTrack("3", "东单");
        TransitTestSupport.located(39.90787, 116.41204);
        Intent intent = new Intent(app, TrackNaviActivity.class).putExtra("currentTrackID", id).putExtra("destination", "end");
        Robolectric.buildActivity(TrackNaviActivity.class, intent).setup();
        TrackPath path = TrackNavi.getInstance().getPath();
        assertNotNull(path);
        assertEquals(320, path.getTotalDistance(), 15);
    }
}
