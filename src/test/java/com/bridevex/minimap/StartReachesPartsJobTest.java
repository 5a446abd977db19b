/*
 * Checks that each part of the app can be reached from the main map by tapping the map's views.
 * @Before builds MapActivity through its controller and idles, and @After takes the same
 * controller through pause, stop and destroy. Screens that replace a fragment are found by tag
 * through shown(). Screens that start a new activity are read with started(), which takes the
 * oldest recorded start, so each check reads the start its own tap caused. The search tests poll
 * in a loop until the result fragment appears, because results arrive from a background request.
 */
package com.bridevex.minimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.MessageActivity;
import com.bridevex.birdmap.act.MineFragment;
import com.bridevex.birdmap.act.PermissionInitProcessor;
import com.bridevex.birdmap.dish_live.activity.DishLiveActivity;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.redenvelope.RedenvelopeMapActivity;
import com.bridevex.birdmap.relation_care.RelationCareMainActivity;
import com.bridevex.birdmap.roadlive.activity.RoadLiveActivity;
import com.bridevex.birdmap.routeplan.fragments.RoutePlanFragment;
import com.bridevex.birdmap.ui.fragment.MapBusFragment;
import com.bridevex.birdmap.ui.fragment.MapPoisFragment;
import com.bridevex.birdmap.ui.fragment.MoreCategoryFragment;
import com.bridevex.birdmap.ui.fragment.OneBoxSearchFragment;
import com.bridevex.birdmap.unification.UnLoginActivity;
import com.bridevex.minimap.busline.BuslineDetailFragment;
import com.bridevex.minimap.save.FavoritesActivity;
import com.bridevex.minimap.track.TrackLineShowActivity;
import com.bridevex.minimap.track.TrackingActivity;
import com.bridevex.minimap.update.UpDataAllCityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

/** Job: from the main map screen a user reaches each part's first screen by its buttons, menus and search box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class StartReachesPartsJobTest {

    /**
     * Kept as a field so the teardown and the red-envelope test can drive this same activity's
     * lifecycle.
     */
    private org.robolectric.android.controller.ActivityController<MapActivity> controller;
    private MapActivity map;

    @Before
    public void mainMap() {
        stubserver.StubServer.start();
        // Set before MapActivity is built, so the map comes up as a normal start rather than a
        // restart.
        MapStatic.APP_STATUS = MapStatic.APP_STATUS_NORMAL; // come up through the splash screen
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionInitProcessor.INIT_PERMISSONS);
        controller = Robolectric.buildActivity(MapActivity.class).setup();
        map = controller.get();
        // Lets the map finish its posted start-up work before any test taps it.
        idle();
    }

    /**
     * The map closes with its test: else the app's threads, which outlive a test, post work that lays out its window
     * while Robolectric sets up the next test (no application yet), and the window's layout listeners (the search box's)
     * fail there.
     */
    @After
    public void closeMap() {
        controller.pause().stop().destroy();
    }

    private static void idle() {
        // One second of fake time per idle, enough for the delayed work that taps and fragment
        // changes post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tap(int id) {
        // Every tap is followed by an idle, so fragment transactions and started activities are
        // recorded before the test checks them.
        map.findViewById(id).performClick();
        idle();
    }

    private Fragment shown(String tag) {
        // Returns null when no fragment carries the tag. The instanceof checks then fail instead
        // of throwing.
        return map.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String started() {
        // Removes the start from the recorded queue, so a second call reads the next start, not
        // this one.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", next);
        return next.getComponent().getClassName();
    }

    @Test
    public void searchBoxOpensSearchAndAKeywordGivesResults() throws Exception {
        tap(R.id.sbox_text);
        Fragment search = shown("OneBoxSearchFragment");
        assertTrue(search instanceof OneBoxSearchFragment);
        ((EditText) search.getView().findViewById(R.id.sbox_text)).setText("烤鸭");
        // The voice button in this box starts the keyword search.
        search.getView().findViewById(R.id.sbox_speak).performClick();
        // Up to 50 rounds of a 40 ms real sleep plus a one-second idle, so the background search
        // can post its result.
        for (int i = 0; i < 50 && shown("MapPoisFragment") == null; i++) {
            Thread.sleep(40);
            idle();
        }
        assertTrue(shown("MapPoisFragment") instanceof MapPoisFragment);
        TextView found = shown("MapPoisFragment").getView().findViewById(R.id.txt_poi_name);
        assertTrue(found.getText().toString(), found.getText().toString().contains("烤鸭"));
    }

    @Test
    public void aLineNameInTheSearchBoxLeadsToTheLineAndItsStops() throws Exception {
        tap(R.id.sbox_text);
        View box = shown("OneBoxSearchFragment").getView();
        ((EditText) box.findViewById(R.id.sbox_text)).setText("1路");
        box.findViewById(R.id.sbox_speak).performClick();
        for (int i = 0; i < 50 && shown("MapPoisFragment") == null; i++) {
            Thread.sleep(40);
            idle();
        }
        // the row of the lines found heads the result list; it opens the line over the map
        TextView lines = find(shown("MapPoisFragment").getView(), "1路(四惠枢纽站--老山公交场站)");
        assertNotNull("no bus-line row", lines);
        lines.performClick();
        idle();
        assertTrue(shown("MapBusFragment") instanceof MapBusFragment);
        shown("MapBusFragment").getView().findViewById(R.id.bus_busroute_detail).performClick();
        idle();
        Fragment line = shown("BuslineDetailFragment");
        assertTrue(line instanceof BuslineDetailFragment);
        android.widget.ListView stops = line.getView().findViewById(R.id.detail_detail_list);
        // The line page lists eight stops for this line.
        assertEquals(8, stops.getAdapter().getCount());
    }

    /** The shown text view whose text starts with the given one. */
    private static TextView find(View v, String text) {
        // Depth-first, checking each view before its children. It returns the first shown match,
        // or null when none is found.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().startsWith(text)) return (TextView) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    @Test
    public void bottomBarOpensRoutePlanningAndNearby() {
        tap(R.id.btn_route);
        assertTrue(shown("RoutePlan") instanceof RoutePlanFragment);
        // Back pops route planning, so the bottom bar can be tapped again.
        map.onBackPressed();
        idle();
        tap(R.id.btn_near);
        assertTrue(shown("MoreCategoryFragment") instanceof MoreCategoryFragment);
    }

    @Test
    public void minePageLeadsToOfflineMapsFavouritesMessagesAndLogin() {
        tap(R.id.sbox_image);
        // The head image in the search box opens the mine page over the map.
        assertTrue(shown("MineFragment") instanceof MineFragment);
        tap(R.id.iv_myoffline_data);
        // Each tile starts its own activity, and each started() call consumes exactly that one
        // start.
        assertEquals(UpDataAllCityActivity.class.getName(), started());
        tap(R.id.iv_myfavorites);
        assertEquals(FavoritesActivity.class.getName(), started());
        tap(R.id.iv_mymessage);
        assertEquals(MessageActivity.class.getName(), started());
        // The login manager is a process-wide singleton: tie it to this test's application, as one app process has one.
        org.robolectric.util.ReflectionHelpers.setStaticField(CMLoginManager.class, "_INSTANCE", null);
        // Re-initialised after the reset, so the login check in the head tap reads this
        // application.
        CMLoginManager.init(RuntimeEnvironment.getApplication());
        tap(R.id.img_head);
        assertEquals(UnLoginActivity.class.getName(), started());
    }

    @Test
    public void liveBoardOpensRoadAndDishLive() {
        tap(R.id.btn_roadlive);
        assertEquals(RoadLiveActivity.class.getName(), started());
        tap(R.id.btn_dishlive);
        assertEquals(DishLiveActivity.class.getName(), started());
    }

    @Test
    public void hotMenuOpensBirdPointsAndNews() {
        tap(R.id.position_1);
        // The first hot-menu entry shows a web fragment over the map, tagged with the ".tag"
        // suffix.
        assertTrue(shown("PoiWebFragment.tag") instanceof PoiWebFragment);
        map.onBackPressed();
        idle();
        tap(R.id.position_2);
        assertEquals(MessageActivity.class.getName(), started());
    }

    @Test
    public void layerButtonsSwitchSatelliteAndTraffic() {
        // Holds the same Map object before and after the taps, so its state is read directly.
        com.obnofen.api.maps.Map kmap = ((com.obnofen.api.maps.MapView) map.findViewById(R.id.atmapsView)).getMap();
        tap(R.id.btn_togglelayer);
        View satellite = map.findViewById(R.id.layer_satellite);
        assertTrue(satellite.isShown());
        satellite.findViewById(R.id.layeritem_wrapper).performClick();
        idle();
        // The satellite item sets the map type to 2.
        assertEquals(2, kmap.getMapType());
        // The starting state is read first, so the check passes whichever way traffic starts.
        boolean traffic = kmap.isTrafficEnabled();
        tap(R.id.toggle_traffic);
        assertEquals(!traffic, kmap.isTrafficEnabled());
    }

    @Test
    public void aSignedInUserInAnEnvelopeCityOpensTheEnvelopeMap() throws Exception {
        View envelope = map.findViewById(R.id.btn_openredbag);
        // Before sign-in the envelope button is not shown.
        assertTrue(!envelope.isShown());
        org.robolectric.util.ReflectionHelpers.setStaticField(CMLoginManager.class, "_INSTANCE", null);
        CMLoginManager.init(RuntimeEnvironment.getApplication());
        com.bridevex.minimap.track.TransitTestSupport.signIn("13800138000");
        // back on the map (centred on Beijing, where the envelope campaign runs) the button asks again
        controller.pause().stop().restart().start().resume();
        // The answer arrives asynchronously, so the test waits until the button shows.
        com.bridevex.minimap.track.TransitTestSupport.waitFor(envelope::isShown);
        assertTrue(envelope.isShown());
        // Clears the starts recorded during sign-in, so started() reads only the one the envelope
        // tap causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tap(R.id.btn_openredbag);
        assertEquals(RedenvelopeMapActivity.class.getName(), started());
    }

    @Test
    public void relationCareButtonOpensItsMap() {
        tap(R.id.btn_openlovemonitor);
        assertEquals(RelationCareMainActivity.class.getName(), started());
    }

    @Test
    public void friendsRoutesLeadToTrackRecording() {
        tap(R.id.position_3);
        Intent routes = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TrackLineShowActivity.class.getName(), routes.getComponent().getClassName());
        // The routes screen is built from the very intent the map started, so it gets the same
        // extras.
        TrackLineShowActivity list = Robolectric.buildActivity(TrackLineShowActivity.class, routes).setup().get();
        idle();
        list.findViewById(R.id.save_track_show_detail).performClick();
        assertEquals(TrackingActivity.class.getName(), started());
    }
}
