/*
 * Drives the voice guide order for a scenic spot through its screens against the stub server.
 * PoiOrder.doOrder, called from a plain activity, must start PoiOrderActivity; that screen loads
 * the offer, shows the confirmation and a check code image after the order button, and validates
 * the typed code on confirm. A blank, a wrong and the right code are tried in turn; the right one
 * still ends unpaid, so the screen shows the noOrder message, finishes and posts POI_ORDER_FAILED
 * to the handler passed to doOrder. The second test pays for one spot and checks that
 * PoiOrderStatusActivity lists it and that its listen button opens the place's detail.
 */
package com.bridevex.birdmap.order;

import static com.bridevex.minimap.track.TransitTestSupport.startedActivity;
import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.poi_detail.PoiDetailActivity;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.userinfo.UserInfo;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.track.TransitTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.SearchHandlers;

/**
 * Jobs: ordering the voice guide of a scenic spot (PoiOrder.doOrder opens PoiOrderActivity: the offer, its
 * confirmation, the check code, unpaid) and the list of ordered guides (PoiOrderStatusActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class PoiOrderJobTest {

    /**
     * Assumes the view with this id is a TextView; any other view type makes the cast throw.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Types the code and taps confirm, then waits for some toast to appear; the toast record is
     * reset first so that an earlier toast cannot end the wait at once.
     */
    private static void confirm(PoiOrderActivity screen, String code) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.check_code_input)).setText(code);
        ShadowToast.reset();
        screen.findViewById(R.id.btn_order_confirm).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void aSpotsGuideIsOrderedWithTheCheckCode() throws Exception {
        stubserver.StubServer.start();
        // a device with Wi-Fi on that sees no access point (Robolectric gives no scan list)
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        // The signed-in user's info supplies the service, product and app ids passed to PoiOrder
        // below.
        TransitTestSupport.signIn("13800138031");
        UserInfo user = UserInfoManager.instance().getUserInfo();
        List<Integer> told = new ArrayList<>();
        // Collects the what of every message the order flow posts to this main-looper handler; the
        // test later expects the first one to be POI_ORDER_FAILED.
        Handler notify = new Handler(Looper.getMainLooper(), m -> {
            told.add(m.what);
            return true;
        });
        // A bare activity is enough as the caller; doOrder starts PoiOrderActivity from it, and
        // startedActivity picks up that intent.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        new PoiOrder(user.getSpIdViewGuide(), user.getSvnIdViewGuide51Guide(), user.getAppIdViewGuideTwoYuan(),
                "S0010007", R.drawable.guide51logo, "中山公园").doOrder(detail, notify);
        Intent open = startedActivity(PoiOrderActivity.class);

        PoiOrderActivity screen = Robolectric.buildActivity(PoiOrderActivity.class, open).setup().get();
        // The content layout turns visible only once the offer has loaded, so the text checks must
        // wait for it.
        waitFor(() -> screen.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertTrue(text(screen, R.id.content).contains("资费特征：2元/景区/月"));
        assertEquals("中山公园语音导游\n", text(screen, R.id.poiname)); // one offer

        screen.findViewById(R.id.btn_order).performClick(); // the confirmation and a check code
        // Both conditions are required: the check code image gets a tag once a code has been
        // fetched, and the bottom layout is hidden in the confirmation step.
        waitFor(() -> screen.findViewById(R.id.check_code_image).getTag() != null
                && screen.findViewById(R.id.bottom_layout).getVisibility() == View.GONE);
        assertTrue(text(screen, R.id.content).contains("服务提供商：景区导游服务中心"));

        // A single space counts as an empty code and is refused with the get_checkcode_null toast.
        confirm(screen, " ");
        assertEquals(screen.getString(R.string.get_checkcode_null), ShadowToast.getTextOfLatestToast());
        // SearchHandlers keeps the last check code the server issued, which is the code the image
        // shows.
        waitFor(() -> SearchHandlers.lastCheckCode() != null);
        String shown = SearchHandlers.lastCheckCode();
        // The wrong code is chosen so it cannot match the shown one: 1111 if the shown code is
        // 0000, otherwise 0000.
        confirm(screen, shown.equals("0000") ? "1111" : "0000");
        assertEquals(screen.getString(R.string.versify_error2), ShadowToast.getTextOfLatestToast());
        // A failed check makes the server issue a new code, so the test waits for the recorded
        // code to change before sending the current one.
        waitFor(() -> !shown.equals(SearchHandlers.lastCheckCode()));
        confirm(screen, SearchHandlers.lastCheckCode()); // the right code: the billing stand-in never pays
        // The outcome arrives through the handler, so its first message marks the end of the flow.
        waitFor(() -> !told.isEmpty());
        assertEquals(ResultCode.noOrder.getMsg(), text(screen, R.id.error_messages));
        assertTrue(screen.isFinishing());
        assertEquals(PoiOrder.POI_ORDER_FAILED, (int) told.get(0));
    }

    @Test
    public void orderedGuidesAreListed() throws Exception {
        // Records one paid spot for the view-guide service; the final 5 reappears in the subtitle
        // checked below.
        stubserver.Paid.spot(UserInfoManager.instance().getUserInfo().getSpIdViewGuide(), "B000A83C36", "故宫博物院", "2592000", "5");
        PoiOrderStatusActivity list = Robolectric.buildActivity(PoiOrderStatusActivity.class).setup().get();
        // The success view turns visible only after the order list has loaded from the server.
        waitFor(() -> list.findViewById(R.id.order_sights_success).getVisibility() == View.VISIBLE);
        ListView guides = list.findViewById(R.id.poi_order_list);
        assertEquals(1, guides.getAdapter().getCount());
        assertEquals("资费5元/景区/月", ((PoiOrderItem) guides.getAdapter().getItem(0)).getSubTitle());
        // The adapter count is known before rows are laid out, so the test waits for a child view
        // before reading the row.
        waitFor(() -> guides.getChildCount() > 0);
        assertEquals(1, guides.getChildCount()); // the ordered guide's row is shown
        assertEquals("故宫博物院", ((TextView) guides.getChildAt(0).findViewById(R.id.poi_order_item_title)).getText().toString());

        GpsController.init(RuntimeEnvironment.getApplication()); // as the map screen did before
        guides.getChildAt(0).findViewById(R.id.order_sights_listen).performClick(); // the guide's place opens
        // A one-element array lets the lambda store the intent it found, since locals captured by
        // a lambda must be effectively final.
        Intent[] detail = new Intent[1];
        waitFor(() -> (detail[0] = startedActivity(PoiDetailActivity.class)) != null);
        assertNotNull("the place's detail opened", detail[0]);
        assertEquals("故宫博物院", ((POI) detail[0].getSerializableExtra(PoiDetailActivity.BUNDLE_POI)).getmName());
    }
}
