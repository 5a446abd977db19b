package com.bridevex.minimap.poidetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Job: a place's pictures are listed in a grid, and a tapped one is shown alone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class PoiExtraImageJobTest {

    @Test
    public void pictureGridOpensTheTappedPicture() {
        POI poi = new POI();
        poi.setmName("全聚德烤鸭店(前门店)", true);
        poi.setimgPaths("http://127.0.0.1:18080/base_image/a.png,http://127.0.0.1:18080/base_image/b.png,"
                + "http://127.0.0.1:18080/base_image/c.png");
        Intent intent = new Intent().putExtra("POI", poi);
        PoiExtraImagActivity screen = Robolectric.buildActivity(PoiExtraImagActivity.class, intent).setup().get();

        GridView grid = screen.findViewById(R.id.extraimgview_grid);
        ViewPager pager = screen.findViewById(R.id.horizontalview);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(3, pager.getAdapter().getCount());

        grid.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, screen.findViewById(R.id.grid_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_pic_item).getVisibility());
    }
}
