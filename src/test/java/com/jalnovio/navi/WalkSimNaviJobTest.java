/*
 * Three tests share navi(), which starts the stub server, gives the package a signature, gets the
 * MapNavi instance and registers one listener. That listener writes into three lists: events for
 * route results, arrival and the end of the simulation; texts for spoken guidance; remains for the
 * remaining path distance. await advances the main looper until a named event appears. The walk
 * test checks the planned route's length and time. The simulation test drives a planned route to
 * its end. The last test checks how digits are spoken.
 */
package com.jalnovio.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.bridevex.navi.BaseMapNaviListenner;
import com.jalnovio.navi.voice.VoiceUtils;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.enums.NaviType;
import com.obnofen.api.navi.enums.PathPlanningStrategy;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Jobs: plan a walking route; follow a drive route in simulated navigation (guidance text, distances, end of the
 * simulation); numbers in spoken text are read digit by digit. */
@RunWith(RobolectricTestRunner.class)
public class WalkSimNaviJobTest {
    /**
     * JUnit creates a new test instance for each test method, so these lists start empty in every
     * test.
     */
    final List<String> events = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    final List<Integer> remains = new ArrayList<>();

    /**
     * Runs up to seconds × 20 rounds, each advancing the looper 500 ms and sleeping 20 ms. For
     * seconds = 10 that is 200 rounds: 100 s of looper time and about 4 s of real time. It returns
     * without failing on timeout; callers assert afterwards.
     */
    void await(String event, int seconds) throws InterruptedException {
        // the simulation steps on the main looper's clock; requests answer on other threads
        for (int i = 0; i < seconds * 20 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    MapNavi navi() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The package is given one signature before the engine is obtained below.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("30820122") };
        MapNavi navi = MapNavi.getInstance(app);
        navi.addMapNaviListener(new BaseMapNaviListenner() {
            @Override
            public void onCalculateRouteSuccess() {
                events.add("ok");
            }

            @Override
            public void onCalculateRouteFailure(int errorInfo) {
                // The error code is dropped here, so a failure shows only as "fail" in events.
                events.add("fail");
            }

            @Override
            public void onGetNavigationText(int code, String text) {
                texts.add(text);
            }

            @Override
            public void onNaviInfoUpdate(NaviInfo info) {
                // The first and last values are compared later to show the distance shrank.
                remains.add(info.getPathRetainDistance());
            }

            @Override
            public void onArriveDestination() {
                events.add("arrived");
            }

            @Override
            public void onEndEmulatorNavi() {
                events.add("ended");
            }
        });
        return navi;
    }

    @Test
    public void walkRouteIsPlanned() throws Exception {
        MapNavi navi = navi();
        navi.calculateWalkRoute(new NaviLatLng(39.901, 116.301), new NaviLatLng(39.921, 116.321), null);
        await("ok", 10);
        assertEquals("[ok]", events.toString());
        assertTrue(navi.getNaviPath().getAllLength() > 1000);
        // walking time at the server's 4 km/h
        assertEquals(navi.getNaviPath().getAllLength() * 0.9, navi.getNaviPath().getAllTime(), navi.getNaviPath().getAllTime() * 0.05);
    }

    @Test
    public void simulatedNavigationReachesTheEnd() throws Exception {
        MapNavi navi = navi();
        navi.calculateDriveRoute(Collections.singletonList(new NaviLatLng(39.901, 116.301)),
                Collections.singletonList(new NaviLatLng(39.921, 116.321)), null, PathPlanningStrategy.TIME_FIRST);
        await("ok", 10);
        // The speed is set before startNavi so the simulated drive can end within the 30-second
        // wait below.
        navi.setEmulatorNaviSpeed(120);
        assertTrue(navi.startNavi(NaviType.EMULATOR));
        await("ended", 30);
        navi.stopNavi();
        // The message carries all three lists, so a run that never ends shows how far it got.
        assertTrue(events + " " + texts + " " + remains, events.contains("ended"));
        assertTrue(texts.get(texts.size() - 1).startsWith("到达目的地"));
        assertTrue(texts.size() > 1);
        // Remaining distance is reported on each update, so the first value exceeding the last
        // shows progress along the route.
        assertTrue(remains.get(0) > remains.get(remains.size() - 1));
    }

    /**
     * Digits are spoken one by one, 4 as 四 and 1 as 幺. The letter and the dash stay as they are.
     */
    @Test
    public void aDashInAPromptIsSpokenAsADash() {
        // the dash of a road number stays a dash, not 零
        assertEquals("G四-幺", VoiceUtils.digitsToChinese("G4-1"));
    }
}
