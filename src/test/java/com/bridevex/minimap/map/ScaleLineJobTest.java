/*
 * Checks, under Robolectric with the map surface shadowed, that the scale line's label follows the
 * map's zoom. A MapView is created and resumed by hand in a bare activity, and a ScaleLineView and
 * a MapScaleLayout are attached to its map. The camera is then moved twice. After each move the
 * main looper is idled so that posted map work runs, and the scale is drawn before its label is
 * read.
 */
package com.bridevex.minimap.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.bridevex.birdmap.ui.ScaleLineView;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.internal.driver.view.ShadowMapSurface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** Job: the scale line follows the map's zoom. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMapSurface.class)
public class ScaleLineJobTest {

    /**
     * Draws the scale onto a 300x60 bitmap, the same size it is laid out with, and only then reads
     * getZoomDes, so the label is read after a full draw pass.
     */
    private static String drawn(ScaleLineView scale) {
        scale.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)));
        return scale.getZoomDes();
    }

    @Test
    public void scaleLineFollowsZoom() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        MapView mapView = new MapView(activity);
        root.addView(mapView);
        activity.setContentView(root);
        // No fragment drives this view, so its lifecycle calls are made here, and the one-second
        // idle after them lets posted startup work finish before the map is read.
        mapView.onCreate(null);
        mapView.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScaleLineView scale = new ScaleLineView(activity, mapView.getMap());
        root.addView(scale, new FrameLayout.LayoutParams(300, 60));
        // The layout is not kept in a variable: the test relies only on what its constructor
        // connects between the map view, the map and the scale.
        new MapScaleLayout(activity, mapView, mapView.getMap(), scale);

        // At zoom 12 around this point the label must read 2 km.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9087, 116.3975), 12));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2公里", drawn(scale));

        // zoomTo changes only the zoom. Four levels in, the label must drop from 2 km to 100 m.
        mapView.getMap().moveCamera(CameraUpdateFactory.zoomTo(16));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("100米", drawn(scale));
    }
}
