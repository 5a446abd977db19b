/*
 * Checks that the data-usage settings fragment shows the Wi-Fi and mobile counters stored in
 * AutoNaviSettingConfig. The test seeds the shared config singleton first and only then mounts the
 * fragment in a bare FragmentActivity. The rows are read right after commitNow, so the counters
 * must be in place before the fragment is added.
 */
package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: the data-usage settings page shows this month's and all-time usage from the stored counters. */
@RunWith(RobolectricTestRunner.class)
public class FlowSettingJobTest {

    @Test
    public void settingsPageShowsTheStoredTraffic() {
        // init binds the config singleton to the test application, and it has to run before the
        // setLong calls that write the counters.
        AutoNaviSettingConfig.instance().init(RuntimeEnvironment.getApplication());
        AutoNaviSettingConfig.instance().setLong("WifiFlow", 2048);
        AutoNaviSettingConfig.instance().setLong("netFlow", 1024);
        // Nothing used since the last snapshot.
        int uid = RuntimeEnvironment.getApplication().getApplicationInfo().uid;
        // Setting flowNow to the app's current received plus sent byte count makes the usage since
        // the snapshot zero, so the shown figures come only from the two seeded counters.
        AutoNaviSettingConfig.instance().setLong("flowNow", android.net.TrafficStats.getUidRxBytes(uid) + android.net.TrafficStats.getUidTxBytes(uid));

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FlowSettingFragment fragment = FlowSettingFragment.newIntance();
        // commitNow runs the transaction synchronously, so the fragment's root view exists when
        // the next line looks it up.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        android.widget.LinearLayout rows = (android.widget.LinearLayout) fragment.getRootView().findViewById(R.id.flow_setting);
        // Four rows are expected; the whole-saved row is at index 2 and the whole-total row at
        // index 3.
        assertEquals(4, rows.getChildCount());
        // Whole saved (Wi-Fi) is 2 KB; the whole total, stored as 0, is Wi-Fi plus mobile: 3 KB.
        assertEquals("2.0KB", rightText((SettingItemView) rows.getChildAt(2)));
        assertEquals("3.0KB", rightText((SettingItemView) rows.getChildAt(3)));
    }

    /**
     * Returns the text of the right_text label inside one settings row.
     */
    private static String rightText(SettingItemView row) {
        return ((TextView) row.findViewById(R.id.right_text)).getText().toString();
    }
}
