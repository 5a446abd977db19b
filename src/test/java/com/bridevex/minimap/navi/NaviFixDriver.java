package com.bridevex.minimap.navi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import com.bridevex.navi.BaseMapNaviListenner;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.enums.PathPlanningStrategy;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Drives real navigation in NaviActivity with GPS fixes set through Robolectric's LocationManager. */
@RunWith(RobolectricTestRunner.class)
public abstract class NaviFixDriver {

    final List<String> events = new ArrayList<>();
    final List<String> texts = new ArrayList<>();
    final List<Integer> remains = new ArrayList<>();
    MapNavi navi;
    ShadowLocationManager gps;
    ActivityController<NaviActivity> screen;
    long time = 1_000_000L;

    /**
     * Runs the main looper in half-second steps of its clock, as the runner does (launch.Launch.step): the navigation
     * screen's status bar posts from a 10 ms Timer thread (NaviPlanStepTimer), so the queue never drains and
     * idle()/idleFor() would not return. While an event is awaited, a step takes at least a quarter second of real time:
     * a route comes from the stub server on a thread of real time, which a loaded machine can hold longer than the
     * steps' own run.
     */
    void idle(int steps, String event) throws InterruptedException {
        for (int i = 0; i < steps && (event == null || !events.contains(event)); i++) {
            long end = System.currentTimeMillis() + 250;
            launch.Launch.step();
            if (event != null) Thread.sleep(Math.max(0, end - System.currentTimeMillis()));
        }
    }

    /** One GPS fix a second, as a device sends it while driving. */
    void fix(double lat, double lon) throws InterruptedException {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setSpeed(12);
        l.setAccuracy(5);
        l.setTime(time += 1000);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        launch.Launch.fix(l);
        idle(2, null);
    }

    /** Plans a drive route, as the route results do before navigation starts. */
    void plan() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("30820122") };
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 0)); // as on a device
        gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        navi = MapNavi.getInstance(app);
        navi.addMapNaviListener(new BaseMapNaviListenner() {
            @Override
            public void onCalculateRouteSuccess() {
                events.add("ok");
            }

            @Override
            public void onStartNavi(int type) {
                events.add("start" + type);
            }

            @Override
            public void onGetNavigationText(int code, String text) {
                texts.add(text);
            }

            @Override
            public void onNaviInfoUpdate(NaviInfo info) {
                remains.add(info.getPathRetainDistance());
            }

            @Override
            public void onArriveDestination() {
                events.add("arrived");
            }
        });
        navi.calculateDriveRoute(Collections.singletonList(new NaviLatLng(39.901, 116.301)),
                Collections.singletonList(new NaviLatLng(39.921, 116.321)), null, PathPlanningStrategy.TIME_FIRST);
        idle(20, "ok");
        assertTrue(events.toString(), events.contains("ok"));
        events.clear();
    }

    /** Opens the navigation screen on the planned route and sends the first fix. */
    NaviActivity open() throws Exception {
        plan();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, NaviActivity.class);
        intent.putExtra("show_route", true);
        intent.putExtra("is_sim_mode", false);
        intent.putExtra("end_point", new LatLng(39.921, 116.321));
        intent.putExtra("is_walk_navi", false);
        intent.putExtra("strategy", PathPlanningStrategy.TIME_FIRST);
        screen = Robolectric.buildActivity(NaviActivity.class, intent).setup();
        NaviActivity activity = screen.get();
        idle(4, null);
        fix(39.901, 116.301);
        idle(4, "start1");
        assertTrue(events.toString(), events.contains("start1"));
        return activity;
    }

    @After
    public void leave() {
        if (screen != null) screen.pause().stop().destroy();
    }
}
