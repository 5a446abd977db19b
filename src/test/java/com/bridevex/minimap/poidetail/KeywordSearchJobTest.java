package com.bridevex.minimap.poidetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.group_poilist_search.GroupPoiResultBean;
import com.bridevex.birdmap.net.ap.requester.group_poilist_search.GroupPoiSearchRequester;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.obnofen.api.maps.model.LatLng;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Job: a keyword search in a city, and a category search near a point, give places to open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class KeywordSearchJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private static GroupPoiResultBean search(String keyword, LatLng at, int range) throws Exception {
        HttpResponseAp<GroupPoiResultBean> r = new GroupPoiSearchRequester(RuntimeEnvironment.getApplication(),
                keyword, "", at, at, "", "010", "", "", 1, 10, true, 0, range, "").request();
        assertEquals(r.getStatusMsg(), 0, r.getErrorCode());
        return r.getInput();
    }

    @Test
    public void keywordAndCategorySearchesGivePlaces() throws Exception {
        GpsController.init(RuntimeEnvironment.getApplication()); // as the map screens (LocationActivity) do
        GroupPoiResultBean byWord = search("烤鸭", null, 0);
        assertEquals(0, byWord.getState());
        POI first = byWord.getPoiResults()[0];
        assertTrue(first.mName.contains("烤鸭"));

        LatLng qianmen = new LatLng(39.8990, 116.3980);
        POI[] food = search("美食", qianmen, 3000).getPoiResults();
        assertTrue(food.length > 1);
        assertEquals("全聚德烤鸭店(前门店)", food[0].mName);
    }
}
