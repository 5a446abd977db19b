/*
 * Robolectric tests that drive the offline map screen, UpDataAllCityActivity, against a stub
 * server started before each test. They check the screen through its views and through the shared
 * CmOfflineMapManager singleton. shows searches a view tree for text. waitForState polls that
 * manager until a city reaches state 6, so each download test waits on the same state the manager
 * reports. The tests cover the city list, downloads started from the screen, by city code or by
 * the auto-download broadcast, the download prompt's checkbox, confirmation on mobile data, and
 * search.
 */
package com.bridevex.minimap.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.GpsCheckConfig;
import com.bridevex.birdmap.ui.dialog.CustomOneCheckDialog;
import com.bridevex.minimap.util.OfflineMapDownloadDialogBuilder;
import com.bridevex.minimap.update.offlinemap.CmOfflineMapManager;
import com.obnofen.api.maps.offlinemap.OfflineMapCity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/** Jobs: the offline map screen lists cities and downloads one; the auto-download broadcast starts a download. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapScreenJobTest {
    /**
     * Filled in setUp. Used to reach the connectivity service and the shared preferences.
     */
    private Application app;

    @Before
    public void setUp() {
        // Each test builds a screen or manager that fetches from this server, so it must already
        // be running.
        stubserver.StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Depth-first search that stops at the first TextView whose text contains the string. A view
     * that is neither a TextView nor a ViewGroup yields false, because the instanceof test in the
     * loop condition keeps the loop from running.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Polls at most 100 rounds, each with 50 ms of real sleep and 50 ms of main-looper time, so
     * about 5 s in all. On timeout it returns quietly and the caller's assertion reports the
     * failure. getItemByCityName must find the city, or getState throws a NullPointerException.
     */
    private static void waitForState(String city, int state) throws InterruptedException {
        for (int i = 0; i < 100 && CmOfflineMapManager.getInstance().getItemByCityName(city).getState() != state; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void screenListsCitiesAndDownloadsOne() throws Exception {
        UpDataAllCityActivity activity = Robolectric.buildActivity(UpDataAllCityActivity.class).setup().get();
        // Advancing the main looper one second lets the city-list callbacks posted from the server
        // reply run before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the city list came from the offline-data service: the hot cities show with their sizes
        assertTrue(shows(activity.getWindow().getDecorView(), "北京市"));
        assertTrue(shows(activity.getWindow().getDecorView(), "MB"));
        // every row of the city list lays out (scrolling through it); 全国概要图 shows as 概要图
        android.widget.ExpandableListView list = activity.findViewById(com.bridevex.birdmap.R.id.cityList);
        boolean overview = false;
        // Each group view is built straight from the adapter with no recycled view, so rows that
        // would be off screen are laid out too. The |= keeps overview true once any group shows
        // the text.
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            overview |= shows(list.getExpandableListAdapter().getGroupView(i, false, null, list), "概要图");
        }
        assertTrue(overview);

        // The screen's own entry point takes both the city name and its code. The manager is then
        // read by name only.
        activity.onDownCity("沈阳市", "210100");
        waitForState("沈阳市", 6);
        assertEquals(6, CmOfflineMapManager.getInstance().getItemByCityName("沈阳市").getState());
        // The download list is shared across the process, so the test only asks for at least one
        // entry.
        assertTrue(CmOfflineMapManager.getInstance().getDownloadOfflineMapCityList().size() >= 1);
    }

    @Test
    public void aCityRequestedByCodeDownloads() throws Exception {
        // Starts a download with no screen at all. The manager resolves code 440100 to 广州市, which
        // waitForState then looks up by name.
        CmOfflineMapManager.getInstance().downloadByCityCode("440100");
        waitForState("广州市", 6);
        assertEquals(6, CmOfflineMapManager.getInstance().getItemByCityName("广州市").getState());
    }

    @Test
    public void downloadPromptBoxShowsItsOwnNoMorePromptSetting() {
        // the GPS prompt's box was ticked; the offline map prompt's was not
        GpsCheckConfig.instance().setConfig(true);
        // The two settings are set to opposite values, so a checkbox that read the GPS setting
        // would come out ticked and fail the test.
        AutoNaviSettingConfig.instance().setOfflineMapAutoDownLoadNoMorePrompt(false);
        // The finally block clears the GPS setting even when the assertion fails, so the ticked
        // value does not reach other tests through the singleton.
        try {
            CustomOneCheckDialog dialog = OfflineMapDownloadDialogBuilder.buildeOfflineMapDownloadDialog(
                    Robolectric.buildActivity(android.app.Activity.class).setup().get(), "深圳市", 57344, null, null);
            dialog.show();
            assertFalse(((CheckBox) dialog.findViewById(com.bridevex.birdmap.R.id.check_box)).isChecked());
        } finally {
            GpsCheckConfig.instance().setConfig(false);
        }
    }

    @Test
    public void aCityConfirmedOnMobileDataCannotBeRequestedTwice() throws Exception {
        // The network is switched to connected LTE mobile data before the screen is built, so the
        // screen sees mobile data from its first check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        UpDataAllCityActivity activity = Robolectric.buildActivity(UpDataAllCityActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.widget.ExpandableListView list = activity.findViewById(com.bridevex.birdmap.R.id.cityList);
        OfflineProvinceListAdapter adapter = (OfflineProvinceListAdapter) list.getExpandableListAdapter();
        int group = 0;
        // Skips null groups and walks forward until the province named 辽宁省 is found.
        while (adapter.getGroup(group) == null || !adapter.getGroup(group).getName().equals("辽宁省")) {
            group++;
        }
        // Takes child 0 if it is 大连市, otherwise child 1, so the city must be one of the province's
        // first two children.
        int child = adapter.getChild(group, 0).getName().equals("大连市") ? 0 : 1;
        // The row is built directly from the adapter, so clicks on it reach the adapter's own
        // listeners without scrolling the list.
        View row = adapter.getChildView(group, child, false, null, list);
        View download = row.findViewById(com.bridevex.birdmap.R.id.layout_child_item_down);
        download.performClick();
        // on mobile data the download is confirmed in a dialog; then the row can't ask again, as on Wi-Fi
        ShadowDialog.getLatestDialog().findViewById(com.bridevex.birdmap.R.id.btn_dialog_sure).performClick();
        // Once confirmed, the row's download area is disabled so it cannot start the same city
        // again.
        assertFalse(download.isEnabled());
        // Lets the Dalian download reach state 6 before the test ends.
        waitForState("大连市", 6);
    }

    @Test
    public void searchFindsAMunicipalityByPinyinNameAndCode() throws Exception {
        UpDataAllCityActivity activity = Robolectric.buildActivity(UpDataAllCityActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.widget.EditText box = activity.findViewById(com.bridevex.birdmap.R.id.search_keyword);
        android.widget.ListView found = activity.findViewById(com.bridevex.birdmap.R.id.offline_searchcity_listview);
        // 上海市 is both a province (310000) and its city (310100): the search walks the province's cities
        for (String key : new String[]{"shang", "上海", "31"}) {
            box.setText(key);
            // Idling runs the filter posted by the text change before the result list is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(key, "上海市", ((OfflineMapCity) found.getAdapter().getItem(0)).getName());
        }
        box.setText("sh");
        shadowOf(Looper.getMainLooper()).idle();
        // one line a row: 上海市, 沈阳市 and 深圳市 all lie within the list's height
        View third = found.getChildAt(2);
        // With one line per row, the third row (深圳市 for "sh") must end within the list's height.
        // For example, three 40 px rows end at 120 px, which fits a list of at least that height.
        assertTrue(shows(third, "深圳市") && third.getBottom() <= found.getHeight());
    }

    @Test
    public void autoDownloadBroadcastDownloadsTheCurrentCity() throws Exception {
        // Sets both the saved centre city code in the "SharedPreferences" file (mode 0, private)
        // and the located city to "010". Auto-download is then switched on before the receiver
        // runs.
        app.getSharedPreferences("SharedPreferences", 0).edit().putString("CenterCityCode", "010").commit();
        AutoNaviSettingConfig.instance().setCurrentLocateCityCode("010");
        AutoNaviSettingConfig.instance().setOfflineMapAutoDownLoadStatus(true);
        // Calls onReceive directly with the receiver's action instead of sending a broadcast. The
        // download therefore starts on the test's own call.
        new OfflineAutoDownloadRecevier().onReceive(app, new Intent(OfflineAutoDownloadRecevier.INTENAL_ACTION_DOWNLOAD_OFFLINEMAP));
        waitForState("北京市", 6);
        assertEquals(6, CmOfflineMapManager.getInstance().getItemByCityName("北京市").getState());
    }
}
