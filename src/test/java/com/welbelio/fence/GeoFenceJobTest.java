/*
 * Builds a GeoFenceManger on the Robolectric application, adds round and polygon fences, and
 * records the error code of each create callback in results. It then feeds CmccLocation fixes to
 * onLocationChanged and counts the broadcasts of the fence action that the shadow application
 * recorded. The two tests make the pending intent before and after adding fences, to show that the
 * order does not matter. results is an instance field, so each test method starts with an empty
 * list.
 */
package com.welbelio.fence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obnofen.api.fence.DPoint;
import com.obnofen.api.fence.GeoFence;
import com.obnofen.api.fence.GeoFenceListener;
import com.obnofen.api.location.CmccLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job: the geo-fence manager builds round and polygon fences and fires a fence's intent on entering it. */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceJobTest {
    private final List<Integer> results = new ArrayList<>();

    private static CmccLocation at(double lat, double lon) {
        CmccLocation l = new CmccLocation();
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    /**
     * Counts every broadcast with that action sent so far, not only new ones, so the expected
     * numbers below grow as 0, 1, 2.
     */
    private int broadcasts(Application app, String action) {
        int n = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (action.equals(i.getAction())) n++;
        return n;
    }

    @Test
    public void entersPolygonAndRoundFences() {
        Application app = RuntimeEnvironment.getApplication();
        GeoFenceManger manager = new GeoFenceManger(app);
        manager.setGeoFenceListener(new GeoFenceListener() {
            @Override
            public void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId) {
                results.add(errorCode);
            }
        });
        // Radius 0 is expected to report error code 5 and not be kept: after three adds
        // getAllGeoFence holds only two fences.
        manager.addRoundGeoFence(new DPoint(39.9142, 116.4108), 0, "zero");
        shadowOf(Looper.getMainLooper()).idle();
        manager.addPolygonGeoFence(Arrays.asList(new DPoint(39.90, 116.40), new DPoint(39.90, 116.42),
                new DPoint(39.92, 116.42), new DPoint(39.92, 116.40)), "wangfujing");
        manager.addRoundGeoFence(new DPoint(31.2363, 121.4995), 500, "lujiazui");
        shadowOf(Looper.getMainLooper()).idle();
        // Callbacks arrive in add order: the zero-radius fence gives 5, then the polygon and the
        // 500 m round fence give 0.
        assertEquals(Arrays.asList(5, 0, 0), results);
        assertEquals(2, manager.getAllGeoFence().size());

        manager.createPendingIntent("com.bridevex.FENCE");
        // 39.95, 116.30 lies outside the polygon's 39.90–39.92 latitude and 116.40–116.42
        // longitude range, and far from the other fence, so nothing is sent.
        manager.onLocationChanged(at(39.95, 116.30));
        assertEquals(0, broadcasts(app, "com.bridevex.FENCE"));
        // This point lies inside the polygon; it is also the centre of the rejected zero-radius
        // fence, and only one broadcast is added.
        manager.onLocationChanged(at(39.9142, 116.4108));
        assertEquals(1, broadcasts(app, "com.bridevex.FENCE"));
        // About 78 m north and 48 m west of the 500 m fence's centre, roughly 90 m in all, so this
        // point lies inside that fence and the count reaches 2.
        manager.onLocationChanged(at(31.2370, 121.4990));
        assertEquals(2, broadcasts(app, "com.bridevex.FENCE"));
    }

    @Test
    public void aFenceAddedAfterTheIntentIsMadeFiresIt() {
        Application app = RuntimeEnvironment.getApplication();
        GeoFenceManger manager = new GeoFenceManger(app);
        manager.createPendingIntent("com.bridevex.FENCE2");
        // The fence is added after createPendingIntent; entering it must still send the intent's
        // action.
        manager.addRoundGeoFence(new DPoint(39.9142, 116.4108), 500, "wangfujing");
        shadowOf(Looper.getMainLooper()).idle();
        manager.onLocationChanged(at(39.9142, 116.4108));
        assertEquals(1, broadcasts(app, "com.bridevex.FENCE2"));
    }
}
