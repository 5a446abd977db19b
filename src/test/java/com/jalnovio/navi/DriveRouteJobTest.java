package com.jalnovio.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;

import com.bridevex.navi.BaseMapNaviListenner;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.enums.PathPlanningStrategy;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviLatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Job: plan a drive route between two places (and through a waypoint) and read the route found. */
@RunWith(RobolectricTestRunner.class)
public class DriveRouteJobTest {
    final List<String> events = new ArrayList<>();

    void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void driveRouteIsPlannedOverTheRoadNetwork() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // an installed app is signed; route requests carry the signature's digest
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
                events.add("fail " + errorInfo);
            }
        });
        navi.calculateDriveRoute(Collections.singletonList(new NaviLatLng(39.901, 116.301)),
                Collections.singletonList(new NaviLatLng(39.959, 116.399)), null, PathPlanningStrategy.TIME_FIRST);
        await(1);
        assertEquals("[ok]", events.toString());
        MapNaviPath path = navi.getNaviPath();
        assertNotNull(path);
        assertTrue(path.getAllLength() > 10000);
        assertTrue(path.getSteps().size() > 1);
        assertEquals(path.getSteps().size(), path.getStepsCount()); // the turn arrows are drawn up to this count
        // the length is the server's roads' length, and each turn names the road it enters (never the one it leaves;
        // the arrival enters none)
        double roads = (double) stubserver.NaviHandlers.describe(new double[] { 116.301, 39.901 }, new double[] { 116.399, 39.959 }, PathPlanningStrategy.TIME_FIRST).get("length");
        assertEquals(roads, path.getAllLength(), 2);
        List<com.obnofen.api.navi.model.MapNaviGuide> guides = navi.getNaviGuideList();
        for (int i = 1; i < guides.size() - 1; i++) assertTrue(i + " " + guides.get(i).getName(), !guides.get(i).getName().equals(guides.get(i - 1).getName()));

        // on the route's map, the selected start node's window says where to set out and drive
        android.app.Activity host = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.obnofen.api.maps.MapView view = new com.obnofen.api.maps.MapView(host);
        host.setContentView(view);
        view.onCreate(null);
        com.bridevex.minimap.route.drive.DriveRouteOverlay overlay = new com.bridevex.minimap.route.drive.DriveRouteOverlay(host, view, view.getMap());
        view.getMap().setInfoWindowAdapter(overlay::getInfoWindow);
        String[] texts = com.bridevex.birdmap.ui.NaviDescriptionHelper.getNaviTexts(guides);
        overlay.setItem(new com.bridevex.birdmap.routeplan.model.NaviPoint("西站", 39.901, 116.301),
                new com.bridevex.birdmap.routeplan.model.NaviPoint("北京站", 39.959, 116.399), null, path, guides, texts, 0, false);
        overlay.setNode(0);
        assertEquals("从西站出发," + texts[0], ((android.widget.TextView) view.findViewById(com.bridevex.birdmap.R.id.txt_info)).getText().toString());
    }

    /** The start row of the route's detail list opens the route's map on its start segment. */
    @Test
    public void detailListStartRowOpensTheSegmentPreview() throws Exception {
        android.app.Activity map = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel; fix 39.9005,116.3; "
                + "click btn_route; click dest_input; type sbox_text 故宫博物院; click sbox_speak; wait 2000; row lroute_detail 0", "");
        android.support.v4.view.ViewPager pager = map.findViewById(com.bridevex.birdmap.R.id.routesegment);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("起点(我的位置)", ((android.widget.TextView) pager.findViewById(com.bridevex.birdmap.R.id.road_name)).getText().toString());
    }
}
