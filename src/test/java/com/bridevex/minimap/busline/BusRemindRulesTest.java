/*
 * Drives BusLineRemindManager directly. A BusLineTipListenner is fed made-up distance answers to
 * see when the tip dialog starts. isRmark is asked whether a tip may ring under saved week-day and
 * on-work-hour settings, which the second test writes itself before each check.
 */
package com.bridevex.minimap.busline;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bridevex.birdmap.config.realtimebus.RealtimeBusUpDownTimeConfig;
import com.bridevex.birdmap.config.realtimebus.RealtimeWeekConfig;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.track.TransitTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Locale;

/** Rules of the get-off reminder (BusLineRemindManager): when a tip rings, and when an on-work tip may ring at all. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class BusRemindRulesTest {
    private static final String LINE = "1路(四惠枢纽站--老山公交场站)";

    /**
     * Fakes one successful distance answer for LINE and its stop, with LineLength in metres, as
     * onTaskDone would get it; the main looper is then idled so anything posted, such as starting
     * BusTipDialog, has run before the caller asserts.
     */
    private static void answer(BusLineRemindManager.BusLineTipListenner l, int metres) throws Exception {
        JSONArray a = new JSONArray().put(new JSONObject().put("KeyName", LINE).put("RspCode", 0).put("StationName", "国贸").put("LineLength", metres));
        l.onTaskDone(null, new HttpResponseAp<>(null, "1", HttpResponseAp.STATUS_SUCCESS, "", a, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTipRingsOnceAndOnlyForABusSeenComing() throws Exception {
        BusLineBean tip = BusLineBean.buildBusLineStationTipBean("010", LINE, "国贸", 0, "国贸", false);
        tip.setTipType(2);
        BusLineRemindManager.BusLineTipListenner listener = BusLineRemindManager.instance().new BusLineTipListenner(tip);
        // a bus already at the stop when the tip is set: no ring
        answer(listener, 80);
        assertNull(TransitTestSupport.startedActivity(BusTipDialog.class));
        // At 250 m the bus is farther out, so the next, closer reading of 90 m should be the one
        // that rings.
        answer(listener, 250);
        assertNull(TransitTestSupport.startedActivity(BusTipDialog.class));
        answer(listener, 90);
        assertNotNull(TransitTestSupport.startedActivity(BusTipDialog.class));
        // Once the tip has rung, a reading of 40 m must not ring a second time.
        answer(listener, 40);
        assertNull(TransitTestSupport.startedActivity(BusTipDialog.class));
    }

    @Test
    public void anOnWorkTipRingsOnlyOnItsDaysAndHours() {
        Locale.setDefault(Locale.CHINA); // the week days are named as on a Chinese phone
        int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        BusLineBean onWork = BusLineBean.buildBusLineStationTipBean("010", LINE, "国贸", 0, "国贸", false);
        onWork.setTipType(0);
        RealtimeWeekConfig.getInstance().saveOnWeek("1,2,3,4,5,6,7");
        // The window runs from an hour before now to the end of the hour after, clamped to 0..23;
        // at 8 o'clock, for example, that is 7:00 to 9:59.
        RealtimeBusUpDownTimeConfig.getInstance().saveGoWorkTime(Math.max(h - 1, 0), 0, Math.min(h + 1, 23), 59);
        assertTrue(BusLineRemindManager.instance().isRmark(onWork));
        // This window is one hour starting two hours ahead and wraps past midnight (at 22 o'clock
        // it is 0:00 to 0:59), so it never holds the current hour.
        RealtimeBusUpDownTimeConfig.getInstance().saveGoWorkTime((h + 2) % 24, 0, (h + 2) % 24, 59);
        assertFalse(BusLineRemindManager.instance().isRmark(onWork));
        // a temporary tip rings whatever the on-work hours
        onWork.setTipType(2);
        assertTrue(BusLineRemindManager.instance().isRmark(onWork));
        // in its hours, but on another day of the week (the setting counts 1 = Monday .. 7 = Sunday)
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // The hours are put back around now so only the week day can fail; today maps Calendar's
        // Sunday=1..Saturday=7 onto Monday=1..Sunday=7, so Calendar's 2 gives 1 and its 1 gives 7.
        RealtimeBusUpDownTimeConfig.getInstance().saveGoWorkTime(Math.max(h - 1, 0), 0, Math.min(h + 1, 23), 59);
        // Only tomorrow is allowed, wrapping 7 (Sunday) to 1 (Monday).
        RealtimeWeekConfig.getInstance().saveOnWeek(String.valueOf(today % 7 + 1));
        onWork.setTipType(0);
        assertFalse(BusLineRemindManager.instance().isRmark(onWork));
    }
}
