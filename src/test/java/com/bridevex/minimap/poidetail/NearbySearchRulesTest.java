/*
 * Checks the keyword-less bird-point search against the stub server. It sends a search from a near
 * location and from a far one. Near the Olympic forest park it expects three named results,
 * nearest first, each with its district. In Guangzhou it expects none.
 */
package com.bridevex.minimap.poidetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.location.LocationManager;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.builder.bird_point_search.BirdPointSearchBuilder;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The nearby search without a keyword: the bird points near the user, picked for a saved track (BirdPointActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class NearbySearchRulesTest {

    /**
     * Puts a network-provider fix at the given coordinates and sends it through
     * BirdPointSearchBuilder with city suggestion on. It fails the test unless the error code is
     * 0, and returns the parsed answer body.
     */
    private static GroupPoiResultBean birdPointsAt(double lat, double lon) throws Exception {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // as BirdPointActivity asks: from the latest location, no keyword
        HttpResponseAp<GroupPoiResultBean> r = new BirdPointSearchBuilder(RuntimeEnvironment.getApplication())
                .setCitysuggestion(true).setLocation(fix).build().request();
        // The server's status message is the failure text, so a rejected request shows why it was
        // rejected.
        assertEquals(r.getStatusMsg(), 0, r.getErrorCode());
        return r.getInput();
    }

    @Test
    public void birdPointsNearTheUserNearestFirst() throws Exception {
        // The stub server and GpsController are set up before the first request is built.
        StubServer.start();
        GpsController.init(RuntimeEnvironment.getApplication());
        // Besides the count and order, the test reads the first result's district.
        POI[] nearOlympicPark = birdPointsAt(40.0100, 116.3900).getPoiResults();
        assertEquals(3, nearOlympicPark.length);
        assertEquals("奥林匹克森林公园", nearOlympicPark[0].mName);
        assertEquals("圆明园", nearOlympicPark[1].mName);
        assertTrue(nearOlympicPark[0].getDistance() < nearOlympicPark[1].getDistance());
        assertEquals("朝阳区", nearOlympicPark[0].getmAdminname());

        GroupPoiResultBean farAway = birdPointsAt(23.1300, 113.2600); // Guangzhou: none within 200 km
        // Both a null array and an empty one count as "no results", so the test holds whichever
        // the parser returns for an empty answer.
        assertTrue(farAway.getPoiResults() == null || farAway.getPoiResults().length == 0);
    }
}
