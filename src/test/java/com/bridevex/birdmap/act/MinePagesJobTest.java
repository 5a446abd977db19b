/*
 * Covers pages reached from the mine page, run against the stub server, with each test building
 * activities through Robolectric and driving them by clicks. The Before method marks the app as
 * started, gives the Wi-Fi manager an empty scan list and grants the start permissions, so
 * MapActivity can be built directly. idle advances the main looper by one simulated second so that
 * posted work runs. Mileage is checked by replaying the web view's form post over a plain HTTP
 * connection. The where-are-you tests read the stub's IMAGE_CODES to type a valid picture code.
 */
package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.searchhistory.SearchHistoryRecoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Jobs of the mine page: mileage with the user's figures, clearing the histories, asking where a friend is; map settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class MinePagesJobTest {

    @Before
    public void startedApp() {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1; // started through the splash screen
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        // Grants the permission set listed in PermissionInitProcessor before any activity is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionInitProcessor.INIT_PERMISSONS);
    }

    /**
     * Advances the main looper by one simulated second, which runs delayed UI work without real
     * waiting.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }


    @Test
    public void minePageOpensMileageWithItsWebPage() {
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        idle();
        // sbox_image opens the mine page, and its my_mileage entry then starts LiChengActivity.
        map.findViewById(R.id.sbox_image).performClick();
        idle();
        map.findViewById(R.id.my_mileage).performClick();
        // The intent is only recorded; the page is built from it on the next lines.
        Intent mileage = shadowOf(map).getNextStartedActivity();
        assertEquals(LiChengActivity.class.getName(), mileage.getComponent().getClassName());

        LiChengActivity page = Robolectric.buildActivity(LiChengActivity.class, mileage).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.licheng_fragment) instanceof LiChengFragment);
        // the page's address is a valid setting, so the web page is asked for (no "server error" toast)
        assertTrue(page.findViewById(R.id.hot) instanceof com.bridevex.birdmap.locversion.view.JavaScriptWebView);
        assertFalse(page.getString(R.string.request_error_server).equals(ShadowToast.getTextOfLatestToast()));

        // the page the web view posts to with the signed-in user's session shows that user's figures
        com.bridevex.birdmap.unification.AccountFlow.signIn("13800138000");
        // The post data is built after signIn, so it carries that user's session, and it is sent
        // to the configured market address.
        String shown = post(com.bridevex.birdmap.config.MarketBaseUrlConfig.instance().getConfig(),
                com.bridevex.birdmap.notify.MsgPostDataHelper.instance().getMarketPostData(page));
        assertTrue(shown, shown.contains("累计里程 63.9 公里，共 4 次出行"));
    }

    /** What the web view does with postUrl: a form POST, answered with the page. */
    private static String post(String url, byte[] form) {
        // Any I/O failure becomes an AssertionError, so the test fails with the cause and post
        // needs no checked exceptions.
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form);
            // Reading the input stream sends the request, and the body is decoded as UTF-8.
            return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void clearingTheSearchHistoryEmptiesItAndDisablesTheButton() {
        // Two saved words give the search-history row something to clear.
        SearchHistoryRecoder.getInstance().saveWord("天安门");
        SearchHistoryRecoder.getInstance().saveWord("故宫");
        MemoryClearActivity clear = Robolectric.buildActivity(MemoryClearActivity.class).setup().get();
        ListView rows = clear.findViewById(R.id.clear_List);
        // populateItems makes the ListView create its rows so getChildAt can reach them; row 0 is
        // the search history and row 1 the navigation history.
        shadowOf(rows).populateItems();
        Button search = rows.getChildAt(0).findViewById(R.id.right_btn);
        assertTrue(search.isEnabled());
        // the navigation history is empty: nothing to clear
        assertFalse(rows.getChildAt(1).findViewById(R.id.right_btn).isEnabled());

        search.performClick();
        // Clearing goes through a confirmation dialog, and idle lets the clear finish before the
        // count is checked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        idle();
        assertEquals(0L, SearchHistoryRecoder.getInstance().count());
        // The rows are built again so the button state reflects the empty history.
        shadowOf(rows).populateItems();
        assertFalse(rows.getChildAt(0).findViewById(R.id.right_btn).isEnabled());
    }

    @Test
    public void whereAreYouWithAMembersNumberShowsTheirLatestPlace() {
        // Clearing the stub's picture codes lets the wait below detect the code this page requests
        // when it opens.
        stubserver.AccountHandlers.IMAGE_CODES.clear();
        WhereAreYouAct ask = Robolectric.buildActivity(WhereAreYouAct.class).setup().get();
        assertTrue(com.bridevex.birdmap.unification.AccountFlow.until(() -> !stubserver.AccountHandlers.IMAGE_CODES.isEmpty()));
        ((EditText) ask.findViewById(R.id.edt_phonenum)).setText("13900000001");
        ((EditText) ask.findViewById(R.id.edt_verifycode)).setText(stubserver.AccountHandlers.IMAGE_CODES.values().iterator().next());
        ask.findViewById(R.id.recomm_but).performClick();
        // The latest toast is the failure message, so a refused query shows why no page opened.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), com.bridevex.birdmap.unification.AccountFlow.until(() -> shadowOf(ask).peekNextStartedActivity() != null));
        Intent place = shadowOf(ask).getNextStartedActivity();
        assertEquals(com.bridevex.minimap.MapPageActivity.class.getName(), place.getComponent().getClassName());
        com.bridevex.minimap.data.POI poi = (com.bridevex.minimap.data.POI) place.getSerializableExtra("MapActivity.poi");
        // Converts the POI's pixel coordinates at level 20 back to latitude and longitude; x is
        // longitude and y latitude.
        com.autonavi.minimap.map.CDPoint at = com.bridevex.minimap.util.VirtualEarthProjection.PixelsToLatLong(poi.getX(), poi.getY(), 20);
        assertEquals(39.914156, at.y, 1e-4); // the member's last place of the day, Wangfujing
        assertEquals(116.410829, at.x, 1e-4);

        // a query answered within the last minute holds the next one back
        ask.findViewById(R.id.recomm_but).performClick();
        // The second click falls within the minute after the first answer, and idle lets the
        // refusal toast be posted.
        idle();
        assertEquals(ask.getString(R.string.where_you_time_lapses), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whereAreYouChecksTheNumberFirst() {
        WhereAreYouAct ask = Robolectric.buildActivity(WhereAreYouAct.class).setup().get();
        ((EditText) ask.findViewById(R.id.edt_phonenum)).setText("12345");
        ((EditText) ask.findViewById(R.id.edt_verifycode)).setText("abcd");
        // The malformed number is refused with a toast, and idle lets it be posted.
        ask.findViewById(R.id.recomm_but).performClick();
        idle();
        assertEquals(ask.getString(R.string.where_are_you_phonenumber_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapSettingsOfAUserWhoSavedNoneShowTheDefaults() throws Exception {
        // 13800138000 has saved no map settings: the layer menu's settings show the server's defaults
        android.app.Activity map = com.bridevex.birdmap.relation_care.RelationCareJobTest.signedIn("click btn_togglelayer; text Map setting title; wait 1000");
        ListView rows = map.findViewById(R.id.naviset_List);
        // The stub's log must show the map-config request answered with 200, and the whole log is
        // the failure message.
        assertTrue(stubserver.StubServer.LOG.toString(), stubserver.StubServer.LOG.contains("/ap_base_url_v3_yuming/ function=get_map_config: answered 200"));
        // The first two settings are unchecked, which is the default for a user who saved none.
        assertFalse(((android.widget.CheckBox) rows.getChildAt(0).findViewById(R.id.right_check)).isChecked());
        assertFalse(((android.widget.CheckBox) rows.getChildAt(1).findViewById(R.id.right_check)).isChecked());
    }
}
