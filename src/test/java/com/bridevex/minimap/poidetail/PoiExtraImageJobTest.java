/*
 * Covers the picture screen of a place, PoiExtraImagActivity, in two tests. One drives the whole
 * app from the start to a search result's picture and checks the screen that opens. The other
 * builds the screen directly from a POI carrying three picture URLs. It then taps a grid cell and
 * checks that the pager moves to that picture.
 */
package com.bridevex.minimap.poidetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/** Job: a search result's picture opens the place's pictures in a grid, and a tapped one is shown alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class PoiExtraImageJobTest {

    /**
     * Runs before each test and hands the shadow WifiManager an empty scan list, so code that
     * reads scan results gets a list with nothing in it.
     */
    @Before
    public void deviceSeesNoWifi() { // the app's singletons keep the first test's app
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
    }

    @Test
    public void aResultsPictureOpensThePlacesPictures() throws Exception {
        // The script accepts the policy, opens the map and searches for 烤鸭. It then taps the first
        // result's picture, and the returned activity must be the picture screen.
        android.app.Activity shown = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; "
                + "click sbox_text; type sbox_text 烤鸭; click sbox_speak; click img_poi", "");
        assertTrue(shown instanceof PoiExtraImagActivity);
        GridView grid = shown.findViewById(R.id.extraimgview_grid);
        assertEquals(3, grid.getAdapter().getCount());
        POI poi = (POI) shown.getIntent().getSerializableExtra("POI");
        assertEquals("全聚德烤鸭店(前门店)", poi.getmName());
        // The path itself is the failure text, so a mismatch shows the URL that was actually
        // received.
        assertTrue(poi.getImgPaths()[2], poi.getImgPaths()[2].endsWith("/poi_image/S0010001-3.png"));
    }

    @Test
    public void pictureGridOpensTheTappedPicture() {
        POI poi = new POI();
        poi.setmName("全聚德烤鸭店(前门店)", true);
        // The activity reads one comma-separated string, which here holds three URLs, so the grid
        // and the pager each expect three items.
        poi.setimgPaths("http://127.0.0.1:18080/base_image/a.png,http://127.0.0.1:18080/base_image/b.png,"
                + "http://127.0.0.1:18080/base_image/c.png");
        // The screen takes its place from the "POI" extra, so the POI must be put under exactly
        // that key.
        Intent intent = new Intent().putExtra("POI", poi);
        PoiExtraImagActivity screen = Robolectric.buildActivity(PoiExtraImagActivity.class, intent).setup().get();

        GridView grid = screen.findViewById(R.id.extraimgview_grid);
        ViewPager pager = screen.findViewById(R.id.horizontalview);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(3, pager.getAdapter().getCount());

        // Taps position 2, the third picture. The null view and id 2 stand in for the view and row
        // id of a real tap.
        grid.performItemClick(null, 2, 2);
        // The main looper is run until idle so any work the click posted is finished before the
        // pager and visibility checks.
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        // After the tap the grid layout is hidden and the single-picture layout shown. The two
        // views swap rather than both staying visible.
        assertEquals(View.GONE, screen.findViewById(R.id.grid_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_pic_item).getVisibility());
    }
}
