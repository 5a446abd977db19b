package com.lanraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        final List<String> events = new ArrayList<>();
        final List<Integer> remaining = new ArrayList<>();
        TrackNavi navi = TrackNavi.getInstance();
        navi.setListener(new TrackListener() {
            public void onNaviInitSuccess() { events.add("init"); }
            public void onNaviInitFailure(TrackNaviErrorCode c) { events.add("initFail"); }
            public void onTrackFailure(TrackNaviErrorCode c) { events.add("trackFail"); }
            public void onTrackLoaded() { events.add("loaded"); }
            public void onNaviStatus(TrackNaviErrorCode c) { events.add("status " + c); }
            public void onGetNavigationText(String s) { }
            public void onTrackNaviInfo(TrackNaviInfo info) { remaining.add(info.getRemainingDistance()); }
            public void onTrackNaviLocation(double lon, double lat, int speed, int dir, boolean onLine) {
                if (!onLine) events.add("off");
            }
            public void onArriveDestination() { events.add("arrived"); }
        });
        navi.initEngine(RuntimeEnvironment.getApplication());
        // a track of about 1.7 km going east and then north
        TrackPoint[] points = { new TrackPoint(116.30, 39.90, 0), new TrackPoint(116.31, 39.90, 0),
                new TrackPoint(116.32, 39.90, 0), new TrackPoint(116.32, 39.905, 0) };
        navi.addPath(new TrackRequest(points, points.length));
        TrackPath path = navi.getPath();
        assertEquals(4, path.getPoints().length);
        assertTrue(Math.abs(path.getTotalDistance() - 2263) < 30);

        navi.startNavi(TrackNaviMode.TRACK_MODE_SIMNAVI);
        assertEquals("[loaded, init, arrived]", events.toString());
        assertTrue(remaining.get(0) > 2200);
        assertEquals(0, (int) remaining.get(remaining.size() - 1));
    }
}
