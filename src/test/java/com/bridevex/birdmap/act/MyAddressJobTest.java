/*
 * Sets and reads back the common addresses that BaseActivity keeps in static fields and in a
 * store. onCommonAddressDone takes a POI and an index, which these tests use as 0 for home and 1
 * for work; getMyHome and getMyCompany read them back. Static fields such as poi_Home outlive each
 * activity, so a test sets one to null to force a read from the store. The last test searches
 * through the page against the stub server and waits until the single result becomes home.
 */
package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.bridevex.birdmap.R;

import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.track.TransitTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: home and work are set from the common-address page and read back; a point without coordinates is refused. */
@RunWith(RobolectricTestRunner.class)
public class MyAddressJobTest {

    @Test
    public void homeAndWorkAreStored() {
        MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        // The name passed here is not kept: the stored home is named 地图指定位置 with the note 我的家, as
        // asserted below.
        activity.onCommonAddressDone(poi("地图上的点", 221010000, 101750000), 0);
        activity.onCommonAddressDone(poi("软件园", 221020000, 101760000), 1);

        assertEquals("地图指定位置", BaseActivity.getMyHome(activity).getmName());
        assertEquals("我的家", BaseActivity.getMyHome(activity).getmNote());
        assertEquals("软件园", BaseActivity.getMyCompany(activity).getmName());
        // The stored work address keeps the coordinates it was given.
        assertEquals(221020000, BaseActivity.getMyCompany(activity).getX());
    }

    @Test
    public void routeStartAndEndKeepTheHome() {
        MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        activity.onCommonAddressDone(poi("软件园", 221020000, 101760000), 0);
        // Setting the route start and end must leave the stored home unchanged.
        BaseActivity.SetStartPoint(activity, poi("起点站", 221030000, 101770000));
        BaseActivity.SetEndPoint(activity, poi("终点站", 221040000, 101780000));
        assertEquals("起点站", BaseActivity.poi_Start.getmName());
        assertEquals("终点站", BaseActivity.poi_End.getmName());
        // Clearing the cached static field makes getMyHome load from the store.
        BaseActivity.poi_Home = null; // read again from the store, as after a restart
        assertEquals("软件园", BaseActivity.getMyHome(activity).getmName());
    }

    @Test
    public void pointWithoutCoordinatesIsRefused() {
        MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        // A point at 0,0 counts as having no coordinates, so SetMyHome returns false.
        assertFalse(BaseActivity.SetMyHome(activity, poi("无坐标", 0, 0)));
        // Passing null clears the home, so getMyHome then returns null.
        BaseActivity.SetMyHome(activity, null);
        assertNull(BaseActivity.getMyHome(activity));
    }

    @Test
    public void aPlaceFoundAloneBecomesHome() throws Exception {
        stubserver.StubServer.start();
        MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        // Clearing any home left by an earlier test means a non-null home later can only come from
        // this search.
        BaseActivity.SetMyHome(activity, null);
        activity.findViewById(R.id.home_address).performClick();
        // Idling lets the click's page change run before the search box is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.sbox_text)).setText("护国寺小吃");
        // The typed search is sent by clicking sbox_speak after the text is set.
        activity.findViewById(R.id.sbox_speak).performClick();
        TransitTestSupport.waitFor(() -> BaseActivity.getMyHome(activity) != null);
        POI home = BaseActivity.getMyHome(activity);
        // The null check makes a timed-out wait fail as a name mismatch instead of a
        // NullPointerException.
        assertEquals("护国寺小吃", home == null ? null : home.getmName());
    }

    /**
     * Builds a bare POI that has only a name and a point.
     */
    private static POI poi(String name, int x, int y) {
        POI p = new POI();
        p.setmName(name, false);
        p.setPoint(x, y);
        return p;
    }
}
