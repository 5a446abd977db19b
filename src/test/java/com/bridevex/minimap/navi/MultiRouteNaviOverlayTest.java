package com.bridevex.minimap.navi;

import static org.junit.Assert.assertTrue;

import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.NaviInfo;
import com.obnofen.api.navi.model.NaviLatLng;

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
}
