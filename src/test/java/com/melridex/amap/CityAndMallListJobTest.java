/*
 * Checks the city and mall list screens against data served by StubServer: a city row opens its
 * malls by city code, and a mall row opens IndoorMapActivity with the mall id and floor. A second
 * test removes the "mapsize" field from mall m3 in the stub's in-memory data and checks that the
 * city list still loads without a toast. Lists fill in the background, so the tests wait with
 * StoreDetailJobTest.waitFor.
 */
package com.melridex.amap;

import static com.melridex.amap.StoreDetailJobTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bridevex.birdmap.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Jobs: CityListViewActivity lists the cities with indoor maps; MallListViewActivity lists a city's malls. */
@RunWith(RobolectricTestRunner.class)
public class CityAndMallListJobTest {

    @Before
    public void setUp() {
        // The stub server is started before each test, because the screens fetch their lists from
        // it.
        StubServer.start();
    }

    /**
     * Returns the list only once its adapter has at least one row, because loading is
     * asynchronous.
     */
    private static ListView listOf(Activity a, int id) throws Exception {
        final ListView list = a.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void citiesOpenTheirMallsAndAMallOpensItsMap() throws Exception {
        Activity cities = Robolectric.buildActivity(CityListViewActivity.class).setup().get();
        ListView cityList = listOf(cities, R.id.city_listview);
        assertEquals(2, cityList.getAdapter().getCount());
        // performItemClick with a null view selects position 1, the second city, whose code is
        // "021".
        cityList.performItemClick(null, 1, 1);
        Intent next = shadowOf(cities).getNextStartedActivity();
        assertEquals("021", next.getStringExtra("CityCode"));

        // The Beijing mall list is opened with its own intent and code "010", not with the intent
        // captured above.
        Intent forBeijing = new Intent(RuntimeEnvironment.getApplication(), MallListViewActivity.class).putExtra("CityCode", "010");
        Activity malls = Robolectric.buildActivity(MallListViewActivity.class, forBeijing).setup().get();
        ListView mallList = listOf(malls, R.id.mall_listview);
        assertEquals(2, mallList.getAdapter().getCount());
        mallList.performItemClick(null, 1, 1);
        Intent map = shadowOf(malls).getNextStartedActivity();
        assertEquals(IndoorMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("m2", map.getStringExtra("mallId"));
        assertEquals("1", map.getStringExtra("floorNo"));
    }

    @Test
    public void aCityWhoseMallHasNoMapSizeIsListed() throws Exception {
        JsonObject shanghai = null;
        // Searches the stub's "indoor" data for mall "m3"; if it is absent, shanghai stays null
        // and the next line throws.
        for (JsonElement m : StubServer.data("indoor").getAsJsonObject().getAsJsonArray("malls")) {
            if ("m3".equals(m.getAsJsonObject().get("id").getAsString())) shanghai = m.getAsJsonObject();
        }
        // This edits the data the stub serves to every test, so the finally block puts the removed
        // element back.
        JsonElement size = shanghai.remove("mapsize");
        try {
            Activity cities = Robolectric.buildActivity(CityListViewActivity.class).setup().get();
            final ListView cityList = cities.findViewById(R.id.city_listview);
            // The wait also ends on a toast, so a failure shows up at once instead of running into
            // the timeout.
            waitFor(() -> cityList.getAdapter() != null || ShadowToast.getTextOfLatestToast() != null);
            // A null toast means the data without mapsize was read without an error.
            assertNull(ShadowToast.getTextOfLatestToast());
            assertEquals(2, cityList.getAdapter().getCount());
        } finally {
            shanghai.add("mapsize", size);
        }
    }
}
