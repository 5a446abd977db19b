/*
 * Drives TrackNavi through two recorded tracks: one followed in simulation mode and one matched
 * against GPS fixes handed straight to onLocationUpdated. Each test sets its own listener on the
 * shared TrackNavi singleton before initEngine, addPath and startNavi, in that order. The
 * listeners write into local lists, which the assertions read once the calls have returned. The
 * first test checks the event order, the distances reported along the way and the arrival. The
 * second checks that a WGS-84 fix lands on the GCJ-02 track, that a fix off the track only raises
 * a status, and that the last point brings arrival.
 */
package com.lanraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bridevex.birdmap.util.PositionUtil;
import com.lanraria.api.TrackNaviErrorCode;
import com.lanraria.api.TrackNaviInfo;
import com.lanraria.api.TrackNaviMode;
import com.lanraria.api.TrackPath;
import com.lanraria.api.TrackPoint;
import com.lanraria.api.TrackRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job: navigate along a recorded track: the track is loaded, followed in simulation and ends with arrival. */
@RunWith(RobolectricTestRunner.class)
public class TrackGuidanceJobTest {

    @Test
    public void simulatedTrackNavigationFollowsTheTrackToItsEnd() {
        // events holds the lifecycle callbacks as words; remaining takes each info's getRoadId and
        // mileage its getCameraType, which the assertions read as distances in metres.
        final List<String> events = new ArrayList<>();
        final List<Integer> remaining = new ArrayList<>(), mileage = new ArrayList<>();
        // getInstance returns the same engine to both tests, so each one installs a fresh listener
        // before doing anything else.
        TrackNavi navi = TrackNavi.getInstance();
        navi.setListener(new TrackListener() {
            public void onNaviInitSuccess() { events.add("init"); }
            public void onNaviInitFailure(TrackNaviErrorCode c) { events.add("initFail"); }
            public void onTrackFailure(TrackNaviErrorCode c) { events.add("trackFail"); }
            public void onTrackLoaded() { events.add("loaded"); }
            public void onNaviStatus(TrackNaviErrorCode c) { events.add("status " + c); }
            public void onGetNavigationText(String s) { }
            public void onTrackNaviInfo(TrackNaviInfo info) { remaining.add(info.getRoadId()); mileage.add(info.getCameraType()); }
            public void onTrackNaviLocation(double lon, double lat, int speed, int dir, boolean onLine) {
                if (!onLine) events.add("off");
            }
            public void onArriveDestination() { events.add("arrived"); }
        });
        navi.initEngine(RuntimeEnvironment.getApplication());
        // a track of about 1.7 km going east and then north, its corner a mileage point (type 1)
        TrackPoint[] points = { new TrackPoint(116.30, 39.90, 0), new TrackPoint(116.31, 39.90, 0),
                new TrackPoint(116.32, 39.90, 1), new TrackPoint(116.32, 39.905, 0) };
        // The request carries the points and their count, here 4.
        navi.addPath(new TrackRequest(points, points.length));
        TrackPath path = navi.getPath();
        assertEquals(4, path.getPoints().length);
        // At 39.9° a step of 0.01° in longitude is about 854 m and 0.005° in latitude about 555 m,
        // so 854 + 854 + 555 gives about 2263 m.
        assertTrue(Math.abs(path.getTotalDistance() - 2263) < 30);

        // Simulation mode completes inside this call: the assertions that follow already see the
        // arrival.
        navi.startNavi(TrackNaviMode.TRACK_MODE_SIMNAVI);
        // There is no "off" event and no status event, so the simulated position stayed on the
        // track the whole way.
        assertEquals("[loaded, init, arrived]", events.toString());
        // The first distance is close to the full 2263 m, and the last one has dropped to 0.
        assertTrue(remaining.get(0) > 2200);
        assertEquals(0, (int) remaining.get(remaining.size() - 1));
        // metres to the next mileage point, as NaviStatusLayout shows them (距下个里程点)
        assertEquals("[1708, 854, 0, 0]", mileage.toString());
    }

    /** The track is stored in GCJ-02 and GPS fixes come in WGS-84: the engine converts each fix before matching it. */
    @Test
    public void gpsFixesAreMatchedToTheStoredTrack() {
        // Each entry is longitude, latitude and the on-line flag stored as 1 or 0.
        final List<double[]> at = new ArrayList<>();
        final List<String> events = new ArrayList<>();
        final List<TrackNaviInfo> infos = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the enabled GPS provider are set up so that GPS mode can start under
        // Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TrackNavi navi = TrackNavi.getInstance();
        navi.setListener(new TrackListener() {
            public void onNaviInitSuccess() { }
            public void onNaviInitFailure(TrackNaviErrorCode c) { }
            public void onTrackFailure(TrackNaviErrorCode c) { }
            public void onTrackLoaded() { }
            public void onNaviStatus(TrackNaviErrorCode c) { events.add("status " + c); }
            public void onGetNavigationText(String s) { }
            public void onTrackNaviInfo(TrackNaviInfo info) { infos.add(info); }
            public void onTrackNaviLocation(double lon, double lat, int speed, int dir, boolean onLine) {
                at.add(new double[]{lon, lat, onLine ? 1 : 0});
            }
            public void onArriveDestination() { events.add("arrived"); }
        });
        navi.initEngine(app);
        // walked east along Chang'an Avenue (WGS-84), stored as TrackGpsService stores it
        double[][] walked = {{116.40146, 39.9077}, {116.40675, 39.9078}, {116.41204, 39.90787}};
        TrackPoint[] points = new TrackPoint[walked.length];
        // Each walked WGS-84 point is converted with PositionUtil, so the stored track and the
        // incoming fixes use different coordinate systems.
        for (int i = 0; i < walked.length; i++) {
            double[] gcj = PositionUtil.gps84_To_Gcj02(walked[i][0], walked[i][1]);
            points[i] = new TrackPoint(gcj[0], gcj[1], 0);
        }
        navi.addPath(new TrackRequest(points, points.length));
        navi.startNavi(TrackNaviMode.TRACK_MODE_GPSNAVI);

        // The fix is the raw WGS-84 point; to land on points[1], the engine has to convert it
        // itself.
        navi.onLocationUpdated(fix(walked[1][0], walked[1][1]));
        assertEquals(1, at.size());
        // A flag of 1 means the fix was matched on the line.
        assertEquals(1, at.get(0)[2], 0);
        // reported on the track where it is stored, to a metre
        assertEquals(points[1].getLongitude(), at.get(0)[0], 0.00002);
        assertEquals(points[1].getLatitude(), at.get(0)[1], 0.00002);
        // as NaviStatusLayout and MultiRouteNaviOverlay read it: metres to the next point and left, passed point 2, step 0
        TrackNaviInfo info = infos.get(0);
        // From walked[1] to walked[2] is 0.00529° of longitude at 39.9°, about 452 m, and both
        // getters report that distance.
        assertTrue(Math.abs(info.getSpeed() - 452) < 5 && Math.abs(info.getRoadId() - 452) < 5);
        assertEquals(2, info.getRemainingTime());
        assertEquals(0, info.getRemainingDistance());
        // 300 m north of the track is off it
        navi.onLocationUpdated(fix(walked[1][0], walked[1][1] + 0.0027));
        // The off-track fix produces only a NAVI_RENAME status and no location callback.
        assertEquals("[status NAVI_RENAME]", events.toString());
        // infos still holds one entry, so an off-track fix sends no navigation info.
        assertEquals(1, infos.size());
        navi.onLocationUpdated(fix(walked[2][0], walked[2][1]));
        // A fix on the last stored point brings the arrival, even after the fix that left the
        // track.
        assertEquals("[status NAVI_RENAME, arrived]", events.toString());
    }

    /**
     * Builds a GPS-provider fix with a speed of 1.5 m/s; no time or accuracy is set.
     */
    private static Location fix(double lon, double lat) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setSpeed(1.5f);
        return l;
    }
}
