/*
 * Opens MapClickOfRoutePlanningActivity, the screen where a route point is picked on the map,
 * either by intent under Robolectric or through a launch.Launch script. It checks the nearby-place
 * list, the error view, the OK result and the centre marker. The intent-built tests repeat the
 * same setup before the activity is set up: stub server started, APP_STATUS set, an empty Wi-Fi
 * scan and the start permissions granted. The lookups do not finish within setup, so tests poll
 * with real sleeps and simulated looper time until the view they wait on changes.
 */
package com.bridevex.birdmap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.PermissionInitProcessor;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** Job: picking a route's start on the map: the map centre is looked up, the nearby places are listed, OK returns the pick; a drag moves the map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // as the runner draws (its map takes drags)
public class MapClickPointJobTest {

    @Test
    public void theCentreIsLookedUpAndOkReturnsIt() throws Exception {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1; // started through the splash screen
        // An empty scan list means no Wi-Fi networks are reported nearby.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionInitProcessor.INIT_PERMISSONS);
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), MapClickOfRoutePlanningActivity.class)
                .putExtra("EventCategory", 65).putExtra("FromActivity", 3);
        MapClickOfRoutePlanningActivity map = Robolectric.buildActivity(MapClickOfRoutePlanningActivity.class, pick).setup().get();
        RecyclerView nearby = map.findViewById(R.id.recycle_nearby_pois);
        // Runs up to 100 rounds of 50 ms real sleep plus 200 ms of main-looper time, at most about
        // 5 s real and 20 s simulated. It stops as soon as the adapter has a row.
        for (int i = 0; i < 100 && (nearby.getAdapter() == null || nearby.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(View.VISIBLE, nearby.getVisibility());
        // Forcing a measure and layout at 480 by 800 makes the RecyclerView create its rows, so
        // getChildAt(0) has a view to click.
        nearby.measure(480, 800);
        nearby.layout(0, 0, 480, 800);
        View ok = nearby.getChildAt(0).findViewById(R.id.mpoiok);
        ok.performClick();
        // OK on the first nearby row must finish the activity with RESULT_OK and the picked place
        // as a serializable POI under "POI".
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertNotNull((POI) shadowOf(map).getResultIntent().getSerializableExtra("POI"));
    }

    @Test
    public void aDragOnTheMapAboveTheListChoosesThePointThere() throws Exception {
        // the destination is chosen on the map from the route panel; a drag eastwards moves the centre ~600 m west, to Tiananmen
        Activity pick = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel; fix 39.9088,116.4030; "
                + "click btn_route; click dest_input; click choicpoint_layout; wait 1000; drag 30 150 300 150; wait 1000", "");
        RecyclerView nearby = pick.findViewById(R.id.recycle_nearby_pois);
        // The first nearby row's position text must be the address at the centre the drag moved
        // to.
        assertEquals("北京市东城区长安街", ((android.widget.TextView) nearby.getChildAt(0).findViewById(R.id.mpoiposition)).getText().toString());
    }

    @Test
    public void aPointWithNoPlacesNearShowsOnlyTheMessage() throws Exception {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionInitProcessor.INIT_PERMISSONS);
        // the map opens on a point in 海淀, 12 km from the stub's places: a city, but no place within 3 km
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), MapClickOfRoutePlanningActivity.class)
                .putExtra("fromCode", 200).putExtra("DESTPOSITION", new com.bridevex.birdmap.routeplan.model.NaviPoint("", 40.0, 116.3));
        MapClickOfRoutePlanningActivity map = Robolectric.buildActivity(MapClickOfRoutePlanningActivity.class, pick).setup().get();
        View error = map.findViewById(R.id.request_error);
        // Polls as above until request_error shows. The list must then be GONE, so only the
        // message remains.
        for (int i = 0; i < 100 && error.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.recycle_nearby_pois).getVisibility());
    }

    @Test
    public void editingTheFirstPassPointWhenNoneIsSetOpensTheMap() {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionInitProcessor.INIT_PERMISSONS);
        // With only fromCode 101 and no point given, the centre marker must be shown right after
        // setup, with no waiting.
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), MapClickOfRoutePlanningActivity.class).putExtra("fromCode", 101);
        MapClickOfRoutePlanningActivity map = Robolectric.buildActivity(MapClickOfRoutePlanningActivity.class, pick).setup().get();
        assertTrue(map.findViewById(R.id.is_center_point).isShown());
    }
}
