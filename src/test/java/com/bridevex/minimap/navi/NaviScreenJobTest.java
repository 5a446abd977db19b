package com.bridevex.minimap.navi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.navi.BaseMapNaviListenner;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.enums.PathPlanningStrategy;
import com.obnofen.api.navi.model.NaviLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Job: the navigation screen opens on a planned route in simulated navigation and shows its guidance. */
@RunWith(RobolectricTestRunner.class)
public class NaviScreenJobTest {
    final List<String> events = new ArrayList<>();

    void idle(int seconds, String event) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && (event == null || !events.contains(event)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
    }

    @Test
    public void simulatedNavigationShowsGuidance() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("30820122") };
        MapNavi navi = MapNavi.getInstance(app);
        navi.addMapNaviListener(new BaseMapNaviListenner() {
            @Override
            public void onCalculateRouteSuccess() {
                events.add("ok");
            }

            @Override
            public void onGetNavigationText(int code, String text) {
                events.add("text");
            }
        });
        navi.calculateDriveRoute(Collections.singletonList(new NaviLatLng(39.901, 116.301)),
                Collections.singletonList(new NaviLatLng(39.921, 116.321)), null, PathPlanningStrategy.TIME_FIRST);
        idle(10, "ok");
        assertTrue(events.toString(), events.contains("ok"));

        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("plugged", 0)); // as on a device
        Intent intent = new Intent(app, NaviActivity.class);
        intent.putExtra("show_route", true);
        intent.putExtra("is_sim_mode", true);
        intent.putExtra("end_point", new LatLng(39.921, 116.321));
        intent.putExtra("is_walk_navi", false);
        intent.putExtra("strategy", PathPlanningStrategy.TIME_FIRST);
        NaviActivity activity = Robolectric.buildActivity(NaviActivity.class, intent).setup().get();
        idle(2, "text");
        TextView distance = activity.findViewById(R.id.nextRoadDistanceText);
        TextView road = activity.findViewById(R.id.nextRoadNameText);
        assertTrue(events.toString(), events.contains("text"));
        assertTrue(distance.getText() + " / " + road.getText(), distance.getText().length() > 0
                && !"Road distance".contentEquals(distance.getText()));
    }
}
