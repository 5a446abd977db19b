package launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.track.BackgroundTrackSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The runner's steps as a device takes them: the back key through the screen's key handling, two fingers, launch
 * modes, settling and the device's clock (its own app run: a second run in one test class finds the first one's GPS).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceStepsTest {

    @Test
    public void stepsAsOnADevice() throws Exception {
        Launch launch = new Launch();
        Activity map = launch.open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel; fix 39.9088,116.4030", "");
        // a place another app shows passes a screen that finishes while it is created (TransferActivity), so the map
        // is only paused: its marker is put and its address asked for
        launch.act("request android.intent.action.VIEW geo:39.9087,116.3975?q=天安门");
        assertEquals("北京市东城区长安街", text(map, R.id.txt_poi_address));
        // frames drawn while settling scroll the offline page's pager to the tapped tab's page at once
        View pager = launch.act("click sbox_image; click iv_myoffline_data; click more_tab_item_doing").findViewById(R.id.fragmentpager);
        assertEquals(pager.getWidth(), pager.getScrollX());
        launch.act("back; back");
        // the back key goes through the map's key handling: it closes only the long-press card
        launch.act("longpress 160 200; back");
        assertTrue(map.findViewById(R.id.bottomview).isShown());
        assertFalse(map.findViewById(R.id.poicardview).isShown());
        // two fingers zoom in and turn the map; the compass (drawn at 32,88) turns it back
        com.obnofen.api.maps.Map m = ((com.obnofen.api.maps.MapView) map.findViewById(R.id.atmapsView)).getMap();
        float zoom = m.getCameraPosition().zoom;
        launch.act("pinch atmapsView 2; twist atmapsView 60");
        assertEquals(zoom + 1, m.getCameraPosition().zoom, 0.1);
        assertEquals(60, m.getCameraPosition().bearing, 1);
        launch.act("touch 32 88");
        assertEquals(0, m.getCameraPosition().bearing, 0.1);
        // another app's request reaches the running map (singleTask): no new map, no second upgrade offer
        assertSame(map, launch.act("request com.cmcc.cmnavi.action.MAP"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the tracking screen's settings entry is tapped before it hides (10 s after opening)
        assertTrue(launch.act("click btn_route; click route_track_linearlay; click tracking_setting") instanceof BackgroundTrackSettingActivity);
        // road cameras: fixes 15 m apart with a second between them read 54 km/h
        Activity eye = launch.act("back; back; click route_eleceye_jump; fix 39.908800,116.4030; wait 1000; fix 39.908935,116.4030");
        assertEquals(eye.getString(R.string.raodcamer_speed_info, 54), text(eye, R.id.txt_speedinfo));
        // a navigation request with a bad coordinate ends its screen in onCreate, never started: back to the map
        assertSame(map, launch.act("back; request com.cmcc.cmnavi.action.REALNAVI latitude=abc longtitude=116.321 label=北京饭店"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
