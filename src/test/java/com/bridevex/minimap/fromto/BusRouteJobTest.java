package com.bridevex.minimap.fromto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.dialog.CustomAlertDialog;
import com.bridevex.birdmap.dialog.HighVersionSDKCustomAlertDialog;
import com.bridevex.birdmap.dialog.HighVersionSDKStartStopDialog;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.birdmap.ui.AllRouteView;
import com.bridevex.minimap.map.BusRouteOverlay;
import com.obnofen.api.maps.MapView;
import com.bridevex.minimap.MapStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Jobs: plan a bus, drive or walk route from FromToActivity between two places and see the routes found. */
@RunWith(RobolectricTestRunner.class)
public class BusRouteJobTest {
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void busRoutesBetweenTwoPlacesAreListed() throws Exception {
        StubServer.start();
        MapStatic.APP_STATUS = 1; // started through the splash screen
        FromToActivity from = Robolectric.buildActivity(FromToActivity.class).setup().get();
        ((TextView) from.findViewById(com.bridevex.birdmap.R.id.StartKeyword)).setText("天安门");
        ((TextView) from.findViewById(com.bridevex.birdmap.R.id.EndKeyword)).setText("北京站");
        from.findViewById(com.bridevex.birdmap.R.id.btn_Bussearch).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(BusFromToResult.class.getName(), next[0].getComponent().getClassName());

        BusFromToResult result = Robolectric.buildActivity(BusFromToResult.class, next[0]).setup().get();
        ListView list = result.res_listview;
        assertEquals(2, list.getAdapter().getCount());
        // the fastest first: 1路 from 天安门东 to 东单路口西, then 52路 from 天安门西
        assertEquals("1路", result.name[0]);
        assertEquals("52路", result.name[1]);
        assertTrue(result.getString()[0], result.getString()[0].startsWith("约26分钟"));
        // the stub's answer gives no fare, so none is shown (the map's bus tab shows none either)
        assertEquals("约26分钟|903米|步行1.7公里", result.getString()[0]);

        // the map's bus result page lists the same plans, a row named by its lines
        BusFromToResultFragment page = BusFromToResultFragment.newInstance(result.fromto_res_data_provider.mBusPathsResults, null, null);
        Robolectric.buildActivity(FragmentActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View row = page.mBuslistAdapter.getView(0, null, page.mReslistview);
        assertEquals("1路", ((TextView) row.findViewById(com.bridevex.birdmap.R.id.bus_name)).getText().toString());

        // on the map, the selected node's window says where to set out and board
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapView view = new MapView(host);
        host.setContentView(view);
        view.onCreate(null);
        BusRouteOverlay overlay = new BusRouteOverlay(host, view, view.getMap());
        view.getMap().setInfoWindowAdapter(overlay::getInfoWindow);
        overlay.setItem(result.fromto_res_data_provider.mBusPathsResults.mBusPaths[0],
                new NaviPoint("天安门", 39.9087, 116.3975), new NaviPoint("北京站", 39.9029, 116.4272), false);
        overlay.setNode(0);
        assertEquals("从天安门出发", ((TextView) view.findViewById(com.bridevex.birdmap.R.id.txt_info)).getText().toString());
    }

    @Test
    public void busPlanOverviewOpensItsDetailPage() throws Exception {
        // the overview's detail button shows the plan's steps, a page each
        Activity map = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel; "
                + "click btn_route; click start_input; type sbox_text 天安门; click sbox_speak; "
                + "click dest_input; type sbox_text 北京站; click sbox_speak; wait 2000; "
                + "text 公交; wait 2000; row list_bus 0; click busfromtofd", "");
        android.view.ViewGroup steps = map.findViewById(com.bridevex.birdmap.R.id.buslinesegment);
        assertEquals("从天安门出发", ((TextView) steps.getChildAt(0).findViewById(com.bridevex.birdmap.R.id.txt_next_seg)).getText().toString());
        assertEquals("步行357米 约4分钟到达天安门东", ((TextView) steps.getChildAt(1).findViewById(com.bridevex.birdmap.R.id.txt_next_seg)).getText().toString());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void driveAndWalkRoutesOpenTheirDetailPages() throws Exception {
        // a second drive plan finds the path of the first (without waypoints) still held
        Activity from = new launch.Launch().open(FromToActivity.class.getName(), "click btYes; type StartKeyword 天安门; "
                + "type EndKeyword 北京站; click btn_CarRoute; back; type StartKeyword 故宫博物院; "
                + "type EndKeyword 王府井百货大楼; click btn_CarRoute", "");
        assertEquals("王府井百货大楼", text(from, com.bridevex.birdmap.R.id.dtopoi));
        assertEquals("1.36公里", text(from, com.bridevex.birdmap.R.id.dinstance_tan));
        // its legs to and from the road network have no road names
        assertTrue(((ListView) from.findViewById(com.bridevex.birdmap.R.id.lroute_detail)).getCount() > 2);

        from = new launch.Launch().open(FromToActivity.class.getName(), "type StartKeyword 故宫博物院; "
                + "type EndKeyword 王府井百货大楼; click btn_Walksearch", "");
        assertEquals("王府井百货大楼", text(from, com.bridevex.birdmap.R.id.walklineend));
        assertTrue(stubserver.NetHandlers.UPLOADS.toString(), stubserver.NetHandlers.UPLOADS.stream().anyMatch(u -> u.startsWith("drive_route_calc:"))
                && stubserver.NetHandlers.UPLOADS.stream().anyMatch(u -> u.startsWith("walk_route_calc:")));
    }

    @Test
    public void busPreferenceRowsAskForTheirStrategies() {
        // rows 推荐路线, 步行少, 换乘少, 地铁优先 ask for 99, 3, 2 and 10, the codes saved as BusLineType
        AllRouteView view = new AllRouteView(RuntimeEnvironment.getApplication());
        List<Integer> asked = new ArrayList<>();
        view.setOnBusStrategyChangerListener(asked::add);
        AllRouteView.mCarorBus = AllRouteView.BUS_ROUTE;
        view.switchLine(AllRouteView.BUS_ROUTE, false);
        ListView rows = view.findViewById(com.bridevex.birdmap.R.id.route_list);
        rows.measure(480, 800);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(3).performClick();
        rows.getChildAt(1).performClick();
        rows.performItemClick(rows.getChildAt(1), 1, 0); // the row picked by a key press
        AllRouteView.mCarorBus = -1;
        assertEquals(Arrays.asList(10, 3, 3), asked);
    }

    @Test
    public void firstCarPreferenceRowIsCheckedWhenNoneWas() {
        // with no car option checked yet, a tap on the first row checks it and asks for strategy 0
        AllRouteView view = new AllRouteView(RuntimeEnvironment.getApplication());
        List<Integer> asked = new ArrayList<>();
        view.setOnCarStrategyChangeListener(asked::add);
        AllRouteView.mCarorBus = AllRouteView.CAR_ROUTE;
        view.switchLine(AllRouteView.CAR_ROUTE, false);
        ListView rows = view.findViewById(com.bridevex.birdmap.R.id.route_list);
        rows.measure(480, 800);
        rows.layout(0, 0, 480, 800);
        rows.getChildAt(0).performClick();
        AllRouteView.mCarorBus = -1;
        assertEquals(Arrays.asList(0), asked);
        assertEquals(0, view.getCurrentCarStrategy());
    }

    @Test
    public void routeDialogsShowTheirItemsAndTellWhichButton() {
        // the route screens' dialogs (as the dialog factory makes them, and the plain one) tell a
        // button's DialogInterface listener the platform's button constant
        MapStatic.APP_STATUS = 1; // started through the splash screen
        Activity host = Robolectric.buildActivity(FromToActivity.class).setup().get();
        List<Integer> told = new ArrayList<>();
        for (CustomAlertDialog d : new CustomAlertDialog[] {new CustomAlertDialog(host),
                new HighVersionSDKCustomAlertDialog(host), new HighVersionSDKStartStopDialog(host)}) {
            d.setItems(new String[] {"天安门", "北京站"}, (dialog, which) -> { });
            d.setPositiveButton("确定", (dialog, which) -> told.add(which));
            d.setNegativeButton("取消", (dialog, which) -> told.add(which));
            d.show();
            // a start/stop dialog given plain items lists them
            assertEquals(2, ((ListView) d.findViewById(com.bridevex.birdmap.R.id.listview)).getAdapter().getCount());
            Button[] buttons = {d.findViewById(com.bridevex.birdmap.R.id.dialog_button_positive),
                    d.findViewById(com.bridevex.birdmap.R.id.dialog_button_negative)};
            for (String label : new String[] {"确定", "取消"}) {
                for (Button b : buttons) if (label.equals(b.getText().toString())) b.performClick();
            }
        }
        int p = DialogInterface.BUTTON_POSITIVE, n = DialogInterface.BUTTON_NEGATIVE;
        assertEquals(Arrays.asList(p, n, p, n, p, n), told);
    }
}
