/*
 * Taps through the layer menu, mostly on a fully set-up MapActivity, and checks the map's own
 * state after each tap: map type, traffic and traffic-event flags. Toasts and started activities
 * are checked as well. Each tap is followed by idle(), so posted and delayed work has run before
 * the asserts. One test checks the map-pick screen's layer menu, and one uses a LayerMenuView
 * alone to see what a dynamic layer's switch reports.
 */
package com.bridevex.minimap.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.PermissionInitProcessor;
import com.bridevex.birdmap.net.ap.dataentry.walkout.DynamicLayerInfo;
import com.bridevex.birdmap.ui.LayerMenuView;
import com.bridevex.birdmap.ui.bean.LayerInfoBean;
import com.bridevex.minimap.ElecEyeActivity;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.obnofen.api.maps.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job: the main map's layer button opens the layer menu; satellite, traffic and traffic events switch on the map, road cameras open the electronic-eye screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class MapLayersJobTest {

    /**
     * Advances the main looper's clock by one second, which runs tasks posted with a delay as well
     * as the queued ones.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Builds the main map as it is after the splash screen: stub server up, an empty Wi-Fi scan
     * list, the start-up permissions granted, then one idle so start-up work has run.
     */
    private static MapActivity map() {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = MapStatic.APP_STATUS_NORMAL; // come up through the splash screen
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionInitProcessor.INIT_PERMISSONS);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void layerMenuSwitchesSatelliteTrafficAndOpensRoadCameras() {
        MapActivity activity = map();
        Map map = activity.getMapView().getMap();
        // The map starts at type 0; tapping the satellite item below is expected to change it to
        // 2.
        assertEquals(0, map.getMapType());
        assertTrue(map.isTrafficEnabled()); // traffic is on by default

        activity.findViewById(R.id.btn_togglelayer).performClick();
        idle();
        View satellite = activity.findViewById(R.id.layer_satellite);
        assertTrue(satellite.isShown());
        // The tap goes to the item's wrapper rather than to a switch; afterwards the layer_traffic
        // item's switch is expected to be off.
        satellite.findViewById(R.id.layeritem_wrapper).performClick();
        idle();
        assertEquals(2, map.getMapType());
        assertFalse(((CompoundButton) activity.findViewById(R.id.layer_traffic).findViewById(R.id.layeritem_switch)).isChecked()); // standard map off

        // Traffic is toggled through the layer_roadstate item, off and then on, and the map's flag
        // follows each tap.
        CompoundButton traffic = activity.findViewById(R.id.layer_roadstate).findViewById(R.id.layeritem_switch);
        assertTrue(traffic.isChecked());
        traffic.performClick();
        idle();
        assertFalse(map.isTrafficEnabled());
        traffic.performClick();
        idle();
        assertTrue(map.isTrafficEnabled());

        View event = activity.findViewById(R.id.layer_traffic_event);
        assertEquals(activity.getString(R.string.menu_layer_trafficevent), ((TextView) event.findViewById(R.id.layeritem_title)).getText().toString());
        // Each change of the traffic-event switch sets the map flag and also shows a toast naming
        // the new state.
        event.findViewById(R.id.layeritem_switch).performClick();
        idle();
        assertTrue(map.isTrafficEventEnabled());
        assertEquals(activity.getString(R.string.open_traffice_event), ShadowToast.getTextOfLatestToast());
        event.findViewById(R.id.layeritem_switch).performClick();
        idle();
        assertFalse(map.isTrafficEventEnabled());
        assertEquals(activity.getString(R.string.close_traffice_event), ShadowToast.getTextOfLatestToast());

        View eye = activity.findViewById(R.id.layer_eleceye);
        assertTrue(eye.isShown());
        CompoundButton eyeSwitch = eye.findViewById(R.id.layeritem_switch);
        // The electronic-eye item only opens ElecEyeActivity and leaves its switch unchecked.
        eyeSwitch.performClick();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ElecEyeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(eyeSwitch.isChecked()); // a button, not a toggle
    }

    /** The map settings opened from the layer menu and left again: the layers stay as they were and the switches still work. */
    @Test
    public void layersStayAsTheyWereAfterTheMapSettings() {
        MapActivity activity = map();
        Map map = activity.getMapView().getMap();
        activity.findViewById(R.id.btn_togglelayer).performClick();
        idle();
        CompoundButton event = activity.findViewById(R.id.layer_traffic_event).findViewById(R.id.layeritem_switch);
        event.performClick();
        idle();
        // The offline_map row opens the map settings page, and title_goback leaves it again.
        activity.findViewById(R.id.offline_map).findViewById(R.id.layout_id).performClick();
        idle();
        activity.findViewById(R.id.title_goback).performClick();
        idle();
        // The event layer turned on before the round trip, and its switch, must both still be on;
        // the satellite tap then checks that the menu still reacts.
        assertTrue(map.isTrafficEventEnabled());
        assertTrue(event.isChecked());
        activity.findViewById(R.id.layer_satellite).findViewById(R.id.layeritem_wrapper).performClick();
        idle();
        assertEquals(2, map.getMapType());
    }

    /** The map-pick screen's layer menu offers no map settings: only the main map hosts that page. */
    @Test
    public void mapPickScreensLayerMenuOffersNoSettings() {
        stubserver.StubServer.start();
        android.app.Activity pick = Robolectric.buildActivity(com.bridevex.birdmap.ui.MapClickOfRoutePlanningActivity.class).setup().get();
        // The pick screen has its own layer button; its menu shows the satellite item but not the
        // offline_map row.
        pick.findViewById(R.id.btn_mctogglelayer).performClick();
        idle();
        assertTrue(pick.findViewById(R.id.layer_satellite).isShown());
        assertFalse(pick.findViewById(R.id.offline_map).isShown());
    }

    @Test
    public void aDynamicLayerSwitchTurnsItsLayerOn() {
        LayerMenuView menu = new LayerMenuView(RuntimeEnvironment.getApplication());
        List<LayerInfoBean> turnedOn = new ArrayList<>();
        // The listener reports that no layer info is showing and records only the layers that are
        // switched on.
        menu.setLayerEnableListenner(new LayerMenuView.OnLayerEnableListenner() {
            public boolean isLayerInfoShow(int layerId) { return false; }
            public void onLayerInfoEnable(boolean isChecked, LayerInfoBean layerInfo) { if (isChecked) turnedOn.add(layerInfo); }
        });
        DynamicLayerInfo food = new DynamicLayerInfo();
        food.setName("四川美食");
        // One dynamic layer is given; its row is the first child of layout_dynamic_content_menu,
        // and that row's switch is tapped next.
        menu.invalidateDynamicLayerInfo(new DynamicLayerInfo[] {food});
        ((android.view.ViewGroup) menu.findViewById(R.id.layout_dynamic_content_menu)).getChildAt(0).findViewById(R.id.layeritem_switch).performClick();
        assertEquals(1, turnedOn.size());
        assertEquals(102, turnedOn.get(0).getLayerID()); // the cate layer MapLayerLayout opens
        // The reported bean must carry the very DynamicLayerInfo object that was passed in.
        assertEquals(food, turnedOn.get(0).getDynamicLayerInfo());
    }
}
