package com.bridevex.minimap.busline;

import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.track.TransitTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Jobs: a bus line is looked up and shown with its stops and its buses running now (BuslineHelper,
 * BuslineDetailFragment over the map); a get-off reminder set at one stop rings when a bus nears it
 * (BusLineRemindManager, BusLineRemindReceiver, BusTipDialog).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class BusLineJobTest {

    private static MapActivity map() {
        MapStatic.APP_STATUS = 1;
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(MapActivity.class).setup().get();
    }

    /** Looks the line up by id as the bus cards do and opens its page over the map, as a tap on a bus card does. */
    private static BuslineDetailFragment open(MapActivity map, String lineId) throws Exception {
        ShadowToast.reset();
        Bus[] found = new Bus[1];
        new BuslineHelper(map).requestBusLine(lineId, RemindConstants.REMIND_MARK_0, "010", new BuslineHelper.BusResultDoneListenner() {
            @Override
            public void onDone(Bus bus) {
                found[0] = bus;
            }

            @Override
            public void onException(Exception exception) {
            }
        });
        waitFor(() -> found[0] != null || ShadowToast.getTextOfLatestToast() != null);
        if (found[0] == null) return null;
        map.getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, BuslineDetailFragment.newInstance(found[0]), "BuslineDetailFragment")
                .addToBackStack("BuslineDetailFragment").commit();
        shadowOf(Looper.getMainLooper()).idle();
        return (BuslineDetailFragment) map.getSupportFragmentManager().findFragmentByTag("BuslineDetailFragment");
    }

    @Test
    public void aLineShowsItsStopsAndWhereItsBusesAre() throws Exception {
        stubserver.StubServer.start();
        stubserver.TransitHandlers.busClockStart = System.currentTimeMillis();
        MapActivity map = map();

        // A line id the server does not know: nothing opens.
        assertEquals(null, open(map, "010-999"));
        assertEquals(map.getString(R.string.not_find_result), ShadowToast.getTextOfLatestToast());

        BuslineDetailFragment page = open(map, "010-1");
        View v = page.getView();
        assertEquals("1路", ((TextView) v.findViewById(R.id.bulline_detail_name)).getText().toString());
        assertEquals("四惠枢纽站", ((TextView) v.findViewById(R.id.firstbus)).getText().toString());
        assertEquals("老山公交场站", ((TextView) v.findViewById(R.id.lastbus)).getText().toString());
        assertEquals("5:00", ((TextView) v.findViewById(R.id.starttime)).getText().toString());
        assertEquals("全程 11km", ((TextView) v.findViewById(R.id.bulline_detail_describtion)).getText().toString());
        ListView stops = v.findViewById(R.id.detail_detail_list);
        assertEquals(8, stops.getAdapter().getCount());
        assertEquals("国贸", stops.getAdapter().getItem(2));

        // on the line's map, a selected station's window names the station
        com.obnofen.api.maps.MapView view = new com.obnofen.api.maps.MapView(map);
        map.setContentView(view);
        view.onCreate(null);
        com.bridevex.minimap.map.BusLineOverlay line = new com.bridevex.minimap.map.BusLineOverlay(map, view, view.getMap());
        view.getMap().setInfoWindowAdapter(line::getInfoWindow);
        line.setItem((Bus) page.getArguments().getSerializable("BuslineDetailFragment.bus"), false);
        line.setNode(2);
        assertEquals("国贸", ((TextView) view.findViewById(R.id.txt_info)).getText().toString());

        // The two buses of the line: 700 m and 3.9 km from the first stop, each drawn half a stop before the next one.
        BusDraw dots = v.findViewById(R.id.drawrect);
        waitFor(() -> dots.mBusPosList.size() == 2);
        assertEquals(Arrays.asList(0.5f, 3.5f), dots.mBusPosList);
    }

    /** A line whose name has no terminals in brackets ("1路"): its page opens with its stops. */
    @Test
    public void aLineNamedWithoutItsTerminalsOpens() throws Exception {
        stubserver.StubServer.start();
        MapActivity map = map();
        Bus bus = (Bus) open(map, "010-1").getArguments().getSerializable("BuslineDetailFragment.bus");
        bus.name = "1路";
        map.getSupportFragmentManager().beginTransaction().replace(R.id.container, BuslineDetailFragment.newInstance(bus), "short").commit();
        shadowOf(Looper.getMainLooper()).idle();
        View v = map.getSupportFragmentManager().findFragmentByTag("short").getView();
        assertEquals(8, ((ListView) v.findViewById(R.id.detail_detail_list)).getAdapter().getCount());
    }

    /** A line found by the main search box (its row heads the result list dragged to full screen): its page shows where its buses are, as the result list asked which lines report them. */
    @Test
    public void aLineFoundByTheSearchShowsItsBuses() throws Exception {
        stubserver.TransitHandlers.busClockStart = System.currentTimeMillis();
        MapActivity map = (MapActivity) new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; "
                + "click btn_dialog_cancel; fix 39.9087,116.3975; click sbox_text; type sbox_text 1路; click sbox_speak; drag 100 300 100 60; row recycler_view 0; click bus_busroute_detail", "");
        BuslineDetailFragment page = (BuslineDetailFragment) map.getSupportFragmentManager().findFragmentByTag("BuslineDetailFragment");
        BusDraw dots = page.getView().findViewById(R.id.drawrect);
        waitFor(() -> dots.mBusPosList.size() == 2);
        assertEquals(Arrays.asList(0.5f, 3.5f), dots.mBusPosList);
        // the stops are listed beside the line, as high as it is drawn
        View stops = page.getView().findViewById(R.id.detail_detail_list);
        assertTrue(stops.getHeight() > 0);
        assertEquals(stops.getHeight(), dots.getHeight());
    }

    /** A stop tapped in the page of a line found by the search: the line's map opens with that stop selected. */
    @Test
    public void aStopTappedOnTheLinePageIsSelectedOnTheMap() throws Exception {
        MapActivity map = (MapActivity) new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; "
                + "click btn_dialog_cancel; click sbox_text; type sbox_text 1路; click sbox_speak; drag 100 300 100 60; row recycler_view 0; click bus_busroute_detail; row detail_detail_list 2", "");
        assertEquals("国贸", ((TextView) map.findViewById(R.id.txt_info)).getText().toString());
    }

    @Test
    public void aReminderAtAStopRingsWhenABusNearsIt() throws Exception {
        stubserver.StubServer.start();
        MapActivity map = map();
        BuslineDetailFragment page = open(map, "010-1");
        ListView stops = page.getView().findViewById(R.id.detail_detail_list);
        View row = stops.getAdapter().getView(2, null, stops);
        // the first bus 150 m before 国贸 (2.94 km along the line), running 10 m/s: 50 m before it at the next poll, 10 s later
        stubserver.TransitHandlers.busClockStart = System.currentTimeMillis() - (2792 - 700) * 100L;
        row.findViewById(R.id.setls).performClick();
        waitFor(() -> "临时".equals(((TextView) stops.getAdapter().getView(2, null, stops).findViewById(R.id.changtext)).getText().toString()));
        assertEquals("临时", ((TextView) stops.getAdapter().getView(2, null, stops).findViewById(R.id.changtext)).getText().toString());

        Intent tip = null;
        for (int i = 0; i < 100 && tip == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(150);
            tip = TransitTestSupport.startedActivity(BusTipDialog.class);
        }
        assertNotNull("no reminder", tip);
        launch.Launch.notificationSound(); // the phone's notification sound
        org.robolectric.android.controller.ActivityController<BusTipDialog> tipScreen = Robolectric.buildActivity(BusTipDialog.class, tip).setup();
        BusTipDialog dialog = tipScreen.get();
        assertTrue(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
        android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("国贸", ((TextView) shown.findViewById(R.id.from_stop)).getText().toString());
        assertEquals("1路", ((TextView) shown.findViewById(R.id.txt_linenum)).getText().toString());
        // It rings once: dismissed, the stop of the line page shows no reminder any more.
        shown.findViewById(R.id.btn_nomore).performClick();
        waitFor(() -> ((TextView) stops.getAdapter().getView(2, null, stops).findViewById(R.id.changtext)).getText().length() == 0);
        assertEquals("", ((TextView) stops.getAdapter().getView(2, null, stops).findViewById(R.id.changtext)).getText().toString());
        assertEquals(true, dialog.isFinishing());
        // closed, it lets the screen sleep again
        tipScreen.pause().stop().destroy();
        assertEquals(false, org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
