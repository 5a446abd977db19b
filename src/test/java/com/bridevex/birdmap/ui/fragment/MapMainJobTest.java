/*
 * Exercises the main map under Robolectric. Four tests build MapActivity through openMap; the
 * other three drive the app from its opening screens with launch.Launch scripts. The checks read
 * fragments found by tag, popups and dialogs recorded by Robolectric's shadows, and
 * started-activity intents, with results fed back through receiveResult. Main-looper time is
 * advanced after each step whose effect is posted rather than done at once.
 */
package com.bridevex.birdmap.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.MineFragment;
import com.bridevex.birdmap.act.PermissionInitProcessor;
import com.bridevex.birdmap.act.TotalSettingFragment;
import com.bridevex.birdmap.cityinfo.CityInfoQuery;
import com.bridevex.birdmap.config.Lock2DSettingConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.SwitchCityActivity;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.MapStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

/** Jobs: the main map's controls (the "more" menu opens over a cover that a tap closes, the avatar opens the mine page, a long press shows the address card, a spoken "导航…" lists the places named) and the settings reached from there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class MapMainJobTest {

    /**
     * Starts the stub server, empties the Wi-Fi scan and grants the start permissions before the
     * activity is set up.
     */
    static MapActivity openMap() throws Exception {
        stubserver.StubServer.start();
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionInitProcessor.INIT_PERMISSONS);
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        // Two seconds of looper time let tasks posted during start run before a test touches the
        // map.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return map;
    }

    @Test
    public void moreMenuOpensOverCoverAndAvatarOpensMinePage() throws Exception {
        MapActivity map = openMap();
        // The main map fragment is found by its tag, and the cover must be GONE before any menu
        // opens.
        assertTrue(map.getSupportFragmentManager().findFragmentByTag("MapMainFragment") instanceof MapMainFragment);
        View cover = map.findViewById(R.id.cover_view);
        assertEquals(View.GONE, cover.getVisibility());

        map.findViewById(R.id.feedback).performClick();
        // getLatestPopupWindow returns the last popup the app showed, here the menu opened by the
        // feedback button.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, cover.getVisibility());

        // Tapping the cover must hide it again; only the cover's visibility is checked, not the
        // popup's.
        cover.performClick();
        assertEquals(View.GONE, cover.getVisibility());

        map.findViewById(R.id.sbox_image).performClick();
        // The mine page arrives as a fragment, so one second of looper time lets the transaction
        // commit before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(map.getSupportFragmentManager().findFragmentByTag("MineFragment") instanceof MineFragment);
    }

    @Test
    public void settingsFromTheMinePageKeepTheRotationLockAndShowTheChosenCity() throws Exception {
        MapActivity map = openMap();
        map.findViewById(R.id.sbox_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        map.findViewById(10006).findViewById(R.id.layout_id).performClick(); // the mine page's "settings" row
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(map.getSupportFragmentManager().findFragmentByTag("TotalSettingFragment") instanceof TotalSettingFragment);

        ((CompoundButton) map.findViewById(R.id.btn_rotate)).setChecked(true);
        assertTrue(Lock2DSettingConfig.getInstance().getConfig());

        TextView city = null;
        // Scans the window's touchable views for a row whose sibling text begins "当前城市：", keeps
        // that text view and clicks the row. If no such row exists, city stays null and the
        // assertion below fails.
        for (View v : map.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.layout_id && ((TextView) ((View) v.getParent()).findViewById(R.id.share_statetxt)).getText().toString().startsWith("当前城市：")) {
                city = ((View) v.getParent()).findViewById(R.id.share_statetxt);
                v.performClick();
            }
        }
        assertNotNull(city);
        // The click must have started SwitchCityActivity. receiveResult then delivers RESULT_OK
        // with a City named 广州市, and the row must show that name after its prefix.
        Intent pick = shadowOf(map).getNextStartedActivity();
        assertEquals(SwitchCityActivity.class.getName(), pick.getComponent().getClassName());
        City guangzhou = new City();
        guangzhou.setCity("广州市");
        shadowOf(map).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectcityinfo", guangzhou));
        assertEquals("当前城市：广州市", city.getText().toString());
    }

    /** The food-show entry shows once the map settles on a city of 辽宁省 chosen as the current city, and hides again for 北京. */
    @Test
    public void foodShowEntryFollowsTheCurrentCitysProvince() throws Exception {
        MapActivity map = openMap();
        SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(CityInfoQuery.getInstance().queryByAdCode("210100"), SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE);
        // One second of looper time lets the map handle the switch before the entry's visibility
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, map.findViewById(R.id.delicacy_show_iv).getVisibility());
        SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(CityInfoQuery.getInstance().queryByAdCode("110000"), SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, map.findViewById(R.id.delicacy_show_iv).getVisibility());
    }

    @Test
    public void longPressOnTheMapShowsTheAddressCard() throws Exception {
        MapActivity map = openMap();
        View mapView = map.findViewById(R.id.atmapsView);
        long t = android.os.SystemClock.uptimeMillis();
        float x = mapView.getWidth() / 2f, y = mapView.getHeight() / 2f;
        // The down event is followed by one second of looper time before an up event timed 1000 ms
        // later, so a long-press check posted on down can fire while the press is held.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        View card = map.findViewById(R.id.poicardview);
        TextView name = card.findViewById(R.id.txt_poi_name);
        // Waits until the card is visible and its name no longer shows "正在获取地址...". It runs at
        // most 100 rounds of 30 ms real sleep and 100 ms looper time.
        for (int i = 0; i < 100 && (card.getVisibility() != View.VISIBLE || "正在获取地址...".contentEquals(name.getText())); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(View.VISIBLE, card.getVisibility());
        // the address of the pressed point, looked up on the server
        assertEquals("北京市东城区长安街", name.getText().toString());
    }

    /** Back with nothing open on the main map asks once to quit: cancel keeps the map and its search page opens and stays; its exit closes the map. */
    @Test
    public void backOnTheMapAsksOnceToQuit() throws Exception {
        launch.Launch runner = new launch.Launch();
        Activity map = runner.open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel; back", "");
        // Exactly one shown dialog with a text_first view proves that back asked once, and its
        // text must be the quit question.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.text_first) != null).count());
        assertEquals(map.getString(R.string.is_menu_quit_desc), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_first)).getText().toString());
        // Cancel closes the quit dialog; tapping the search box then opens the search page while
        // the map keeps running.
        runner.act("click btn_dialog_cancel; click sbox_text");
        assertTrue(map.findViewById(R.id.oneboxsearch).isShown());
        assertFalse(map.isFinishing());
        // Two backs and then the dialog's sure button must finish the map.
        runner.act("back; back; click btn_dialog_sure");
        assertTrue(map.isFinishing());
    }

    /** The about page's WeChat button asks first in the app's alert dialog (title, message, buttons); 取消 closes it, 确定 tries WeChat, which is not installed. */
    @Test
    public void aboutPageWeChatAskShowsItsTitleMessageAndButtons() throws Exception {
        launch.Launch runner = new launch.Launch();
        Activity map = runner.open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel; "
                + "click sbox_image; text 设置; text Title About; click wx_number", "");
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The title and message must be shown on screen, not only set, and carry the expected
        // texts.
        assertTrue(ask.findViewById(R.id.dialog_title_text).isShown());
        assertEquals("打开微信?", ((TextView) ask.findViewById(R.id.dialog_title_text)).getText().toString());
        assertTrue(ask.findViewById(R.id.msg).isShown());
        assertEquals(map.getString(R.string.about_wx_content), ((TextView) ask.findViewById(R.id.msg)).getText().toString());
        runner.act("text 取消");
        assertFalse(ask.isShowing());
        // Reopening the ask and pressing 确定 must end in the not-installed toast and leave the
        // latest dialog closed.
        runner.act("click wx_number; text 确定");
        assertEquals("未安装微信", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** "导航" with the place right after it ("导航饭店", navigate to a hotel) lists the places of that whole word to pick from. */
    @Test
    public void spokenNaviWithThePlaceRightAfterTheWordListsThatPlace() throws Exception {
        launch.Launch runner = new launch.Launch();
        runner.open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel; click sbox_speak; click btn_dialog_sure", "");
        android.app.Dialog voice = ShadowDialog.getLatestDialog();
        // The voice dialog's content view holds one layout whose first child takes the recognised
        // words; setting its text gives the words that OK then submits.
        ViewGroup box = (ViewGroup) ((ViewGroup) voice.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) box.getChildAt(0)).setText("导航饭店");
        Activity map = runner.act("text OK");
        ListView places = map.findViewById(R.id.poi_select_list);
        // The list must not be empty, and every POI name must contain 饭店, the whole word after 导航.
        assertTrue(places.getCount() > 0);
        for (int i = 0; i < places.getCount(); i++) {
            String name = ((com.bridevex.minimap.data.POI) places.getItemAtPosition(i)).getmName();
            assertTrue(name, name.contains("饭店"));
        }
    }
}
