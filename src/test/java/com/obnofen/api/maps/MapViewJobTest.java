/*
 * Tests the map component under Robolectric with the ShadowMapSurface shadow. Each test starts
 * from a MapView in a plain activity, created and resumed, then centred on Beijing at zoom 12.
 * Touches go to the MapGLSurfaceView found inside the view. Camera, marker, line, layer and theme
 * state are read back from the Map and from MapCore after the looper has run. Further tests feed a
 * simulated GPS fix through GpsController into a LocationOverlay, and check where POIOverlay
 * places a shown place above a bottom panel. One test drives the whole app through a scripted
 * launcher and checks for the fragment it should end on.
 */
package com.obnofen.api.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bridevex.birdmap.config.ConfigSettingBase;
import com.bridevex.birdmap.config.DisclaimerConfig;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.map.LocationOverlay;
import com.bridevex.minimap.map.POIOverlay;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.api.maps.model.PolylineOptions;
import com.obnofen.internal.driver.view.MapGLSurfaceView;
import com.obnofen.internal.driver.view.ShadowMapSurface;
import com.obnofen.internal.mapcore.KFloat;
import com.obnofen.internal.mapcore.MapCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** Jobs: the map pans, zooms, rotates and shows markers, lines and the user's position; layers switch. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMapSurface.class)
public class MapViewJobTest {
    /**
     * Serves as the starting camera target, the marker position and the simulated GPS fix.
     */
    private static final LatLng BEIJING = new LatLng(39.9087, 116.3975);
    private MapView view;
    private Map map;

    /**
     * Moves the main looper clock forward one second so that posted and delayed map work runs
     * before any state is read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Depth-first search for the GL surface; touch events must go to that view, not to the MapView
     * wrapper.
     */
    private static View surface(View v) {
        if (v instanceof MapGLSurfaceView) {
            return v;
        }
        // The instanceof check is part of the loop condition, so a plain leaf view ends the loop
        // at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = surface(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new MapView(activity);
        activity.setContentView(view);
        // onCreate and onResume run before getMap, in the same order a hosting screen calls them.
        view.onCreate(null);
        view.onResume();
        idle();
        map = view.getMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(BEIJING, 12));
        idle();
    }

    @Test
    public void markerTapOpensIt() throws Exception {
        // on dish live a tap on a restaurant's marker zooms to it, the next opens its page once the user signs in
        Activity a = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; click btn_dishlive; wait 1000;"
                + " touch 160 208; touch 160 208; type edit_cnum 13800138000; click btn_cimagemsg; piccode edit_ccode;"
                + " sms edit_cmsg 13800138000; click btn_clogin", "");
        // The cast requires a support FragmentActivity; the tag shows the expected fragment was
        // added.
        assertNotNull(((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("DishLiveShowFragment"));
    }

    @Test
    public void mapPansZoomsRotatesAndShowsOverlays() {
        View gl = surface(view);
        long t = SystemClock.uptimeMillis();
        // A drag from x 200 to 100 in five moves of 20 px, 100 ms apart, at a fixed y.
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 200, 0));
        for (int i = 1; i <= 5; i++) {
            gl.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 200 - i * 20, 200, 0));
        }
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 200, 0));
        idle();
        // dragging the map to the left brings the east into view
        assertTrue(map.getCameraPosition().target.longitude > BEIJING.longitude);

        map.moveCamera(CameraUpdateFactory.zoomIn());
        map.moveCamera(CameraUpdateFactory.changeBearing(45));
        idle();
        CameraPosition camera = map.getCameraPosition();
        // zoomIn raises the starting zoom of 12 by exactly one level, to 13.
        assertEquals(13f, camera.zoom, 1e-3);
        assertEquals(45f, camera.bearing, 1e-3);

        Marker marker = map.addMarker(new MarkerOptions().position(BEIJING)
                .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888))));
        Polyline line = map.addPolyline(new PolylineOptions().add(BEIJING, new LatLng(39.95, 116.45)).width(8));
        idle();
        // A marker exists in the engine as a user shape keyed by its overlay id; after remove and
        // idle, the same lookup returns null.
        assertNotNull(MapCore.getUserShape(marker.getKMarker().getOverlayId()));
        assertEquals(2, line.getPoints().size());
        marker.remove();
        idle();
        assertEquals(null, MapCore.getUserShape(marker.getKMarker().getOverlayId()));
    }

    @Test
    public void showsUserPositionFromLocationManager() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Wi-Fi scan results are set to an empty list.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
        // The config base is initialised before DisclaimerConfig and GpsController are used.
        ConfigSettingBase.initConfigBase(app);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DisclaimerConfig.instance().setConfig(false); // agreed at the first start
        GpsController.init(app);
        GpsController.instance().startGpsLocate(); // as the map screens do
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(BEIJING.latitude);
        fix.setLongitude(BEIJING.longitude);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        // The shadow LocationManager hands the fix to the listener that startGpsLocate registered.
        shadowOf(lm).simulateLocation(fix);
        idle();
        Location located = GpsController.instance().getLocation();
        // A non-null location shows the fix reached GpsController.
        assertNotNull(located);

        LocationOverlay overlay = new LocationOverlay(app, view, map);
        overlay.setLocation(located);
        idle();
        // setLocation followed by idle leaves the overlay located with a marker on the map.
        assertTrue(overlay.isLocated());
        // the GPS fix (WGS-84) is shown shifted to the map's GCJ-02, a few hundred metres away
        assertEquals(BEIJING.latitude, overlay.mMarker.getPosition().latitude, 0.005);
        assertEquals(BEIJING.longitude, overlay.mMarker.getPosition().longitude, 0.01);
        // The position marker is registered in MapCore just like markers added through Map.
        assertNotNull(MapCore.getUserShape(overlay.mMarker.getKMarker().getOverlayId()));
    }

    @Test
    public void aShownPlaceComesToTheMiddleOfTheMapAboveTheBottomPanel() {
        // 天安门 and 北京站 found; with a 200 px panel at the bottom, a place shown, at this zoom or zoomed in to 14,
        // sits in the middle of the map above the panel, 100 px up from the map's middle
        POI[] pois = new POI[] { new POI(), new POI() };
        // The place coordinates are projected to pixel coordinates at level 20 and stored on each
        // POI.
        android.graphics.Point p = VirtualEarthProjection.LatLongToPixels(39.9087, 116.3975, 20);
        pois[0].setPoint(p.x, p.y);
        p = VirtualEarthProjection.LatLongToPixels(39.9029, 116.4272, 20);
        pois[1].setPoint(p.x, p.y);
        POIOverlay overlay = new POIOverlay(view.getContext(), view, map);
        overlay.setPois(pois);
        overlay.setScreenPaddingBottom(200);
        idle();
        for (int i = 0; i < 2; i++) {
            // Item 0 is shown with -1, keeping the current zoom, and item 1 at zoom 14.
            overlay.showItem(i, i == 0 ? -1 : 14);
            idle();
            LatLng shown = new LatLng(pois[i].getLatLngPoint().latitude, pois[i].getLatLngPoint().longitude);
            // A 200 px panel shrinks the visible map, so its middle moves up by 200 / 2 = 100 px;
            // the place must sit there within 2 px.
            assertEquals(view.getHeight() / 2 - 100, map.getProjection().toScreenLocation(shown).y, 2);
        }
    }

    @Test
    public void trafficAndSatelliteLayersSwitch() {
        map.setTrafficEnabled(true);
        map.setMapType(Map.MAP_TYPE_SATELLITE);
        idle();
        assertTrue(map.isTrafficEnabled());
        // GetRTICUse reports whether the engine's traffic layer is on, so it has to follow
        // setTrafficEnabled.
        assertTrue(MapCore.GetRTICUse());
        assertEquals(Map.MAP_TYPE_SATELLITE, map.getMapType());
        KFloat theme = new KFloat(0);
        // The theme is read into the KFloat out-parameter; its value equals the map type constant
        // that was set.
        MapCore.GetConfiguration(MapCore.NE_MapParam_Object.NE_Map_Theme.value(), theme);
        assertEquals(Map.MAP_TYPE_SATELLITE, (int) theme.FloatVal());

        map.setTrafficEnabled(false);
        map.setMapType(Map.MAP_TYPE_NORMAL);
        idle();
        // After traffic is turned off and the normal type is set, the engine reports traffic as
        // off again.
        assertTrue(!MapCore.GetRTICUse());
        assertEquals(Map.MAP_TYPE_NORMAL, map.getMapType());
    }
}
