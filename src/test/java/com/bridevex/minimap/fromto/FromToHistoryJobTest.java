/*
 * Saves three trips with the same ends through NaviFromToHistoryService and reads the history
 * back. It checks that a waypoint makes two trips distinct, that a repeated trip is not stored
 * twice, and the order by save time.
 */
package com.bridevex.minimap.fromto;

import static org.junit.Assert.assertEquals;

import com.bridevex.dataset.dao.navifromto.NaviFromToBean;
import com.bridevex.dataset.dao.navifromto.NaviWayPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Job: planned from/to pairs (with a waypoint) go into the history once each, newest first. */
@RunWith(RobolectricTestRunner.class)
public class FromToHistoryJobTest {
    /**
     * Builds a trip between fixed points; via, when given, becomes its one waypoint, otherwise the
     * waypoint list is set empty.
     */
    static NaviFromToBean trip(String from, String to, String via) {
        NaviFromToBean b = new NaviFromToBean(null, from, to, "poi", "poi", 39.90, 116.30, 39.95, 116.39, null);
        List<NaviWayPoint> ways = new ArrayList<>();
        if (via != null) {
            ways.add(new NaviWayPoint(null, via, "poi", 39.92, 116.35, null));
        }
        b.setWayPoints(ways);
        return b;
    }

    @Test
    public void historyKeepsEachTripOnceNewestFirst() throws Exception {
        NaviFromToHistoryService.init(RuntimeEnvironment.getApplication());
        NaviFromToHistoryService history = NaviFromToHistoryService.newInstance();
        history.save(trip("天安门", "西直门", "西单"));
        // The short sleeps keep the save times apart, so the order by time is fixed.
        Thread.sleep(5);
        history.save(trip("天安门", "西直门", null));
        Thread.sleep(5);
        // This has the same ends and waypoint as the first save, so it returns -1 and adds no row.
        assertEquals(-1, history.save(trip("天安门", "西直门", "西单")));

        List<NaviFromToBean> all = NaviFromToHistoryService.newInstance().loadAllOrderByTime();
        // There are two rows, and the repeated trip is expected first, ahead of the no-waypoint
        // trip that was saved after its first save.
        assertEquals(2, all.size());
        assertEquals("西单", all.get(0).getWayPoints().get(0).getName());
        assertEquals(0, all.get(1).getWayPoints().size());
    }
}
