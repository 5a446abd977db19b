package com.bridevex.minimap.navi;

import static org.junit.Assert.assertTrue;

import com.obnofen.api.navi.model.NaviLatLng;

import org.junit.Test;

/** Job: a fix that leaves the route during navigation makes the route be calculated again from there, and guidance follows it. */
public class NaviRerouteJobTest extends NaviFixDriver {
    @Test
    public void leavingTheRouteRecalculatesIt() throws Exception {
        open();
        // along the route's second road (north on 116.3), then off it to the east
        for (int i = 1; i <= 20; i++) {
            fix(39.9 + i * 0.0001, 116.3);
        }
        for (int i = 1; i <= 45 && !events.contains("ok"); i++) {
            fix(39.902, 116.3 + i * 0.00015);
        }
        idle(20, "ok");
        // the engine holds the unmatched fixes and asks the server for a route from the last one
        assertTrue(events.toString(), events.contains("ok"));
        // the screen tells the driver that the route was left
        assertTrue(org.robolectric.shadows.ShadowToast.showedToast("偏离路线 重新计算"));
        assertTrue(texts.toString(), texts.contains("已为您切换路线"));
        NaviLatLng start = navi.getNaviPath().getStartPoint();
        assertTrue(start.toString(), start.getLongitude() > 116.3005 && Math.abs(start.getLatitude() - 39.902) < 0.0005);
        // the new route itself leaves from there, and guidance goes on along it
        NaviLatLng first = navi.getNaviPath().getCoordList().get(0), next = navi.getNaviPath().getCoordList().get(1);
        assertTrue(first.toString(), Math.abs(first.getLatitude() - start.getLatitude()) < 0.0002
                && Math.abs(first.getLongitude() - start.getLongitude()) < 0.0002);
        int updates = remains.size();
        for (int k = 1; k <= 5; k++) {
            fix(first.getLatitude() + (next.getLatitude() - first.getLatitude()) * k / 10, first.getLongitude() + (next.getLongitude() - first.getLongitude()) * k / 10);
        }
        assertTrue(remains.toString(), remains.size() > updates && remains.get(remains.size() - 1) < remains.get(updates - 1));
    }
}
