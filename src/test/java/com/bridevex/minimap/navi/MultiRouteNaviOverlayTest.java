package com.bridevex.minimap.navi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;
import com.obnofen.internal.maps.model.KMarker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The navigation overlay's car line while the route is planned again (NaviRerouteJobTest is the job). */
@RunWith(RobolectricTestRunner.class)
public class MultiRouteNaviOverlayTest {
    /** The engine's thread empties the route's points as it plans again: an update that it read before keeps the line. */
    @Test
    public void anUpdateWhileTheRouteIsEmptiedKeepsTheLine() {
        MultiRouteNaviOverlay.CarItem car = new MultiRouteNaviOverlay(RuntimeEnvironment.getApplication(), null, null, false, false).new CarItem();
        MapNaviPath emptied = new MapNaviPath();
        emptied.setCoordList(new ArrayList<>());
        NaviInfo info = new NaviInfo();
        info.setCurPoint(2);
        info.setCoord(new NaviLatLng(39.902, 116.3));
        car.updatePassLine(emptied, info);
        assertTrue(car.getPassPoints().isEmpty());
    }

    /** A tap on a marker without a route label (the destination's, a way point's) goes on past the overlay, which reads the label. */
    @Test
    public void aMarkerWithoutARouteLabelIsNotTaken() {
        MultiRouteNaviOverlay overlay = new MultiRouteNaviOverlay(RuntimeEnvironment.getApplication(), null, null, false, false);
        assertFalse(overlay.checkEventMarker(new Marker(new KMarker())));
    }
}
