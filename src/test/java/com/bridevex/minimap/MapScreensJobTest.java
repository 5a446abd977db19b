/*
 * Opens each map screen that other screens or apps start with a place and checks what that screen
 * does with the place. Most tests build an activity from a prepared intent through open(), which
 * sets it up and idles the main looper for one second. The car-menu and empty-navigation tests
 * instead go through launch.Launch steps from app start. POIs are built by poi(), which projects a
 * latitude and longitude to the pixel point that POI stores. Every test runs after startedApp()
 * has started the stub server and set the Wi-Fi list and the permissions.
 */
package com.bridevex.minimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.PermissionInitProcessor;
import com.bridevex.birdmap.ui.MineTitleBarLayout;
import com.bridevex.birdmap.ui.fragment.PoiDetailFragment;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.data.PoiList;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.obnofen.api.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Jobs: the main map's car/trip left menu and its saved indoor layer; the map screens other screens open with a place:
 * third-app transfer, map page, POI map, point marking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class MapScreensJobTest {

    /**
     * Runs before each test, because the stub server, app status, Wi-Fi list and permissions must
     * be in place before any activity is built.
     */
    @Before
    public void startedApp() {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1; // started through the splash screen
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionInitProcessor.INIT_PERMISSONS);
    }

    /**
     * POI keeps a projected point instead of a latitude and longitude. This helper converts with
     * VirtualEarthProjection at level 20 and wraps the pixel x and y in a GeoPoint.
     */
    static POI poi(String name, double lat, double lon) {
        POI poi = new POI();
        poi.setmName(name, true);
        Point p = VirtualEarthProjection.LatLongToPixels(lat, lon, 20);
        poi.setPoint(new GeoPoint(p.x, p.y));
        return poi;
    }

    /**
     * setup() drives the activity through create, start and resume. The one-second idle then runs
     * the work those steps post, so assertions see the finished screen.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a;
    }

    @Test
    public void theCarButtonListsTheLeftMenuOfTheCity() throws Exception {
        // The steps run in order from the launcher; the activity returned is the screen left open
        // after the last click.
        Activity map = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; click btn_car", "");
        android.support.v7.widget.RecyclerView menu = map.findViewById(R.id.left_menu_list);
        assertEquals(4, menu.getAdapter().getItemCount()); // Beijing has the routes menu too
        // Row 1 is the second menu entry. The adapter's item is cast to the menu bean to read its
        // hotword.
        assertEquals("官方鸟点", ((com.bridevex.birdmap.net.ap.dataentry.getmenu.GetMenuBean)
                ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) menu.getAdapter()).getItem(1)).getHotword());
    }

    @Test
    public void theMainMapRestoresTheSavedIndoorLayerState() {
        // nothing saved: the indoor layer stays off (its overlay starts shown)
        MapActivity activity = open(MapActivity.class, new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
        // Reads the fragment's private field by name. A rename fails only at run time, not at
        // compile time.
        com.bridevex.minimap.map.MapInroomOverlay indoor = org.robolectric.util.ReflectionHelpers.getField(
                activity.getSupportFragmentManager().findFragmentByTag("MapMainFragment"), "mInroomOverlay");
        assertFalse(indoor.isVisible());
    }

    @Test
    public void anotherAppsNavigationRequestGoesToTheMap() {
        // Latitude and longitude travel as strings, under the transfer screen's own extra keys.
        Intent nav = new Intent(TransferActivity.INTENT_ACTION_NAV)
                .setClass(RuntimeEnvironment.getApplication(), TransferActivity.class)
                .putExtra(TransferActivity.KEY_LABEL, "外滩")
                .putExtra(TransferActivity.KEY_LATITUTDE, "31.24")
                .putExtra(TransferActivity.KEY_LONGTITUDE, "121.49");
        TransferActivity transfer = open(TransferActivity.class, nav);
        // The transfer screen only forwards the request and then finishes itself.
        assertTrue(transfer.isFinishing());
        // Takes the oldest start that has not been read yet, which here is the one the transfer
        // screen made.
        Intent map = shadowOf(transfer).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getBooleanExtra(TransferActivity.FROM_THIRD_APP_INTERFACE, false));
        assertEquals("外滩", map.getStringExtra(TransferActivity.KEY_LABEL));
    }

    @Test
    public void aNavigationRequestWithoutAPlaceLeavesTheMapOpen() throws Exception {
        // The last step sends the navigation action with no place. The map must stay the open,
        // unfinished screen.
        Activity map = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel; request com.cmcc.cmnavi.action.NAV", "");
        assertTrue(map instanceof MapActivity);
        assertFalse(map.isFinishing());
    }

    @Test
    public void mapPageShowsThePlaceItIsGivenAndClosesWithout() {
        Intent show = new Intent(RuntimeEnvironment.getApplication(), MapPageActivity.class)
                .putExtra(MapActivity.BUNDLE_KEY_TITLE, "天安门")
                .putExtra(MapActivity.BUNDLE_KEY_POI, poi("天安门", 39.9087, 116.3975))
                .putExtra(MapActivity.BUNDLE_KEY_MAP_MODE, MapActivity.Map_Mode.MAP_MODE_SHOW_POI_DETAIL);
        // With a POI and the show-detail mode, the page puts up PoiDetailFragment under its tag.
        MapPageActivity page = open(MapPageActivity.class, show);
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("PoiDetailFragment") instanceof PoiDetailFragment);

        Intent nothing = new Intent(RuntimeEnvironment.getApplication(), MapPageActivity.class)
                .putExtra(MapActivity.BUNDLE_KEY_MAP_MODE, MapActivity.Map_Mode.MAP_MODE_SHOW_POI_DETAIL);
        // The same mode without a POI leaves nothing to show, so the page finishes at once.
        assertTrue(open(MapPageActivity.class, nothing).isFinishing());
    }

    @Test
    public void poiMapShowsTheListWithItsTitle() {
        PoiList list = new PoiList();
        list.add(poi("天安门", 39.9087, 116.3975));
        list.add(poi("故宫", 39.9163, 116.3972));
        Intent show = new Intent(RuntimeEnvironment.getApplication(), MapPoiActivity.class)
                .putExtra(MapPoiActivity.BUNDLE_KEY.TITLE, "附近")
                .putExtra(MapPoiActivity.BUNDLE_KEY.POILIST, list)
                .putExtra(MapPoiActivity.BUNDLE_KEY.POIINDEX, 1);
        MapPoiActivity map = open(MapPoiActivity.class, show);
        assertEquals("附近", ((MineTitleBarLayout) map.findViewById(R.id.titlebar)).getTitleName());
        assertNotNull(map.findViewById(R.id.compass));
    }

    @Test
    public void markingAPointStartsAtThePlaceAndCancelCloses() {
        Intent mark = new Intent(RuntimeEnvironment.getApplication(), MapMarkPointActivity.class)
                .putExtra("poi", poi("故宫", 39.9163, 116.3972))
                .putExtra("title", "地点标注-选择地点位置")
                .putExtra("follow_mark", true);
        MapMarkPointActivity screen = open(MapMarkPointActivity.class, mark);
        assertEquals("地点标注-选择地点位置", ((MineTitleBarLayout) screen.findViewById(R.id.titlebar)).getTitleName());
        com.obnofen.api.maps.model.CameraPosition camera = ((MapView) screen.findViewById(R.id.atmapsView)).getMap().getCameraPosition();
        // A tolerance of 1e-3 degrees allows roughly 110 m of latitude drift from projecting the
        // point and back.
        assertEquals(39.9163, camera.target.latitude, 1e-3);
        assertEquals(116.3972, camera.target.longitude, 1e-3);
        // Cancel in the centre bar closes the screen without a result being checked.
        screen.findViewById(R.id.center_cancel).performClick();
        assertTrue(screen.isFinishing());
    }
}
