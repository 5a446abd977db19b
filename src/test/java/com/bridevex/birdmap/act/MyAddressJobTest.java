package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.stackmanager.BaseActivity;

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
        activity.onCommonAddressDone(poi("地图上的点", 221010000, 101750000), 0);
        activity.onCommonAddressDone(poi("软件园", 221020000, 101760000), 1);

        assertEquals("地图指定位置", BaseActivity.getMyHome(activity).getmName());
        assertEquals("我的家", BaseActivity.getMyHome(activity).getmNote());
        assertEquals("软件园", BaseActivity.getMyCompany(activity).getmName());
        assertEquals(221020000, BaseActivity.getMyCompany(activity).getX());
    }

    @Test
    public void pointWithoutCoordinatesIsRefused() {
        MyAddressActivity activity = Robolectric.buildActivity(MyAddressActivity.class).setup().get();
        assertFalse(BaseActivity.SetMyHome(activity, poi("无坐标", 0, 0)));
        BaseActivity.SetMyHome(activity, null);
        assertNull(BaseActivity.getMyHome(activity));
    }

    private static POI poi(String name, int x, int y) {
        POI p = new POI();
        p.setmName(name, false);
        p.setPoint(x, y);
        return p;
    }
}
