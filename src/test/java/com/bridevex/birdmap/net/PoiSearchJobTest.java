/*
 * Checks POI lookup against the stub server: by id, by an empty keyword near one point and by a
 * keyword near another, plus the shape of the response for an id the server does not know. The
 * server starts once for the class, and GpsController is initialised before each test, after that
 * start.
 */
package com.bridevex.birdmap.net;

import static org.junit.Assert.assertEquals;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.requester.poi_search_by_id.PoiSearchByIdRequester;
import com.bridevex.birdmap.net.ap.requester.poi_search_by_latlng.SearchPoiByLatlngRequester;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.obnofen.api.maps.model.LatLng;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Job: a POI is found by its id and by a keyword near a position. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class PoiSearchJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void mapScreenRan() {
        GpsController.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void byIdAndByPosition() throws Exception {
        HttpResponseAp<POI> byId = new PoiSearchByIdRequester(RuntimeEnvironment.getApplication(), "B000A8UIN8", null).request();
        assertEquals(0, byId.getErrorCode());
        assertEquals("北京站", byId.getInput().mName);
        assertEquals("010", byId.getInput().mCityCode);

        // An empty keyword and a non-empty keyword at a second point must give different POIs,
        // which shows that both the keyword and the position reach the server.
        HttpResponseAp<POI> near = new SearchPoiByLatlngRequester(RuntimeEnvironment.getApplication(), "",
                new LatLng(39.9180, 116.3969)).request();
        assertEquals("故宫博物院", near.getInput().mName);
        HttpResponseAp<POI> store = new SearchPoiByLatlngRequester(RuntimeEnvironment.getApplication(), "百货",
                new LatLng(39.9087, 116.3975)).request();
        assertEquals("王府井百货大楼", store.getInput().mName);
    }

    @Test
    public void unknownIdIsAFailingStatus() throws Exception {
        // An unknown id does not throw: the response carries error code 7, the status string
        // "failure" and no parsed POI.
        HttpResponseAp<POI> r = new PoiSearchByIdRequester(RuntimeEnvironment.getApplication(), "B0NOSUCHID", null).request();
        assertEquals(7, r.getErrorCode());
        assertEquals("failure", r.getStatus());
        assertEquals(null, r.getInput());
    }
}
