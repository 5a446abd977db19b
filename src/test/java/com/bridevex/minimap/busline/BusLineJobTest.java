package com.bridevex.minimap.busline;

import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.Bus;
import com.bridevex.minimap.track.TransitTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Jobs: a bus line and its stops, its buses in real time, and the get-off reminder (BusTipDialog). */
@RunWith(RobolectricTestRunner.class)
public class BusLineJobTest {
    private static final String LINE = "1路(四惠枢纽站--老山公交场站)";

    /** Loads line 010-1 as the search result opens it and shows it in BuslineDetailFragment. */
    private BuslineDetailFragment openLine(String lineId) throws Exception {
        stubserver.StubServer.start();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        box.setId(R.id.container);
        host.setContentView(box);
        final Bus[] found = new Bus[1];
        new BuslineHelper(host).requestBusLine(lineId, RemindConstants.REMIND_MARK_0, "010", new BuslineHelper.BusResultDoneListenner() {
            @Override
            public void onDone(Bus bus) {
                found[0] = bus;
            }

            @Override
            public void onException(Exception exception) {
            }
        });
        waitFor(() -> found[0] != null);
        assertNotNull("line " + lineId + " found", found[0]);
        BuslineDetailFragment detail = BuslineDetailFragment.newInstance(found[0]);
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, detail).commitNow();
        return detail;
    }

    @Test
    public void aLineShowsItsStopsInOrder() throws Exception {
        BuslineDetailFragment detail = openLine("010-1");
        assertEquals("1路", ((TextView) detail.getView().findViewById(R.id.bulline_detail_name)).getText().toString());
        assertEquals("四惠枢纽站", ((TextView) detail.getView().findViewById(R.id.firstbus)).getText().toString());
        assertEquals("老山公交场站", ((TextView) detail.getView().findViewById(R.id.lastbus)).getText().toString());
        assertEquals("5:00", ((TextView) detail.getView().findViewById(R.id.starttime)).getText().toString());
        ListView stops = detail.getView().findViewById(R.id.detail_detail_list);
        assertEquals(8, stops.getAdapter().getCount());
        assertEquals("国贸", stops.getAdapter().getItem(2));
    }

    @Test
    public void realTimeBusesAreDrawnBetweenTheirStops() throws Exception {
        stubserver.TransitHandlers.placeBus(LINE, 0, "国贸", 400);
        BuslineDetailFragment detail = openLine("010-1");
        BusDraw dots = detail.getView().findViewById(R.id.drawrect);
        waitFor(() -> dots.mBusPosList.size() == 2);
        // the first bus is 400 m before 国贸 (stop 2): drawn half a stop before it
        assertTrue(dots.mBusPosList.toString(), dots.mBusPosList.contains(1.5f));
    }

    @Test
    public void theGetOffReminderRingsWhenTheBusNears() throws Exception {
        stubserver.TransitHandlers.placeBus(LINE, 0, "国贸", 150);
        BuslineDetailFragment detail = openLine("010-1");
        ListView list = detail.getView().findViewById(R.id.detail_detail_list);
        list.getAdapter().getView(2, null, list).findViewById(R.id.setls).performClick();
        assertTrue(BusLineRemindManager.instance().hasSameLineBusTipTask(LINE));

        // The bus is seen 150 m away, then (next poll, 10 s on) within 100 m: the tip comes up.
        Intent[] tip = new Intent[1];
        waitFor(() -> (tip[0] = TransitTestSupport.startedActivity(BusTipDialog.class)) != null);
        waitFor(() -> tip[0] != null || (tip[0] = TransitTestSupport.startedActivity(BusTipDialog.class)) != null);
        assertNotNull("the reminder started BusTipDialog", tip[0]);
        assertEquals(BusTipDialog.class.getName(), tip[0].getComponent().getClassName());
        BusLineBean bean = (BusLineBean) tip[0].getSerializableExtra(BusTipDialog.BUNDLE_BUSBEAN);
        assertEquals(Arrays.asList(LINE, "国贸"), Arrays.asList(bean.getKeyName(), bean.getStaionName()));
        Robolectric.buildActivity(BusTipDialog.class, tip[0]).setup();
        assertEquals(false, BusLineRemindManager.instance().hasSameLineBusTipTask(LINE));
    }
}
