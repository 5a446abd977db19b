package com.bridevex.birdmap.relation_care;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.relation_care.ChildListInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Jobs: relation care lists the cared-for members (the refused one on the blacklist) and a member's emergency regions; ordering it; messages. */
@RunWith(RobolectricTestRunner.class)
public class RelationCareJobTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signing in from the main map's mine page with the SMS code (the picture code and the SMS as the user reads them). */
    public static final String SIGN_IN = "click policycheck; click agree; click btn_gomap; click sbox_image; click img_head; type edit_cnum 13800138000; "
            + "click btn_cimagemsg; piccode edit_ccode; sms edit_cmsg 13800138000; click btn_clogin; click btn_success; click btn_back";

    /** Runs the app from its start through the runner, signing in and then taking the steps; returns the screen shown at the end. */
    public static android.app.Activity signedIn(String steps) throws Exception {
        return signedIn(new launch.Launch(), "13800138000", steps);
    }

    /** As signedIn(steps), signing in with that phone on that runner (which can take more steps after). */
    public static android.app.Activity signedIn(launch.Launch runner, String phone, String steps) throws Exception {
        // the sign-in manager is a process-wide singleton: tie it to this test's application, as one app process has one
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bridevex.birdmap.login.CMLoginManager.class, "_INSTANCE", null);
        com.bridevex.birdmap.login.CMLoginManager.init(RuntimeEnvironment.getApplication());
        return runner.open("", SIGN_IN.replace("13800138000", phone) + "; " + steps, "");
    }

    @Test
    public void membersBlacklistAndRegions() throws Exception {
        stubserver.StubServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RelationCareMainActivity.class)
                .putExtra("RelationCare.data", (android.os.Parcelable) null);
        RelationCareMainActivity main = Robolectric.buildActivity(RelationCareMainActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null || ((ListView) main.findViewById(R.id.relationcare_main_listview)).getAdapter() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null && RelationCareOrderActivity.class.getName().equals(next.getComponent().getClassName())) {
            // Relation care is not ordered yet: the user orders it on the order screen, which returns RESULT_OK.
            shadowOf(main).receiveResult(next, android.app.Activity.RESULT_OK, null);
        }
        final ListView list = main.findViewById(R.id.relationcare_main_listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        // the list has the screen's room: more than one member shows at a time
        waitFor(() -> list.getChildCount() > 1);
        assertTrue(list.getChildCount() > 1);
        ListAdapter members = list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < members.getCount(); i++) names.add(((ChildListInfo.ChildrenBean) members.getItem(i)).getChildName());
        assertEquals("[妈妈, 小明, 爷爷]", names.toString());

        main.findViewById(R.id.relationcare_main_blacklist).performClick();
        Intent blacklist = shadowOf(main).getNextStartedActivity();
        assertEquals(RelationCareBlacklistActivity.class.getName(), blacklist.getComponent().getClassName());
        assertEquals(1, blacklist.getExtras().getParcelableArrayList("RelationCareBlacklistActivity.infolist").size());

        ReportEmergencyActivity.openMe(main, (ChildListInfo.ChildrenBean) members.getItem(0), false);
        ReportEmergencyActivity report = Robolectric.buildActivity(ReportEmergencyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        report.findViewById(R.id.tab_region).performClick();
        final ListView regions = report.findViewById(R.id.list_view);
        waitFor(() -> regions.getAdapter() != null && regions.getAdapter().getCount() > 0);
        assertEquals(2, regions.getAdapter().getCount());
    }

    /** Job: a user without relation care orders it from the love-monitor button; the billing leaves it unpaid, which the order page says; 返回 goes back to the offer, not to the care list. */
    @Test
    public void orderingRelationCareEndsUnpaid() throws Exception {
        launch.Launch runner = new launch.Launch();
        android.app.Activity order = signedIn(runner, "13912345678", "fix 39.9142,116.4108; click btn_openlovemonitor; "
                + "click relationcare_buy; text 包月使用; click btn_get_sms_code; sms sms_code_input 13912345678; text 确认");
        assertEquals(com.bridevex.birdmap.act.OrderActivity.class, order.getClass());
        assertEquals("话费支付未完成，业务未开通", ((android.widget.TextView) order.findViewById(R.id.txt_order_title)).getText().toString());
        assertEquals(com.bridevex.birdmap.act.OrderActivity.class, runner.act("text 返回").getClass());
    }

    /** A screen started after sign-in reads the user key saved then back with the secret it was saved with (read otherwise it came out garbled, or not at all). */
    @Test
    public void screenReadsTheSavedUserKeyBack() {
        org.robolectric.util.ReflectionHelpers.setStaticField(com.bridevex.birdmap.login.CMLoginManager.class, "_INSTANCE", null);
        com.bridevex.birdmap.login.CMLoginManager.init(RuntimeEnvironment.getApplication());
        String key = "5f1c0e4b9a2d47c8b3e6f0a1d2c3b4a5";
        RuntimeEnvironment.getApplication().getSharedPreferences(com.bridevex.birdmap.login.CMLoginManager.USER_KEY, 0).edit()
                .putString(com.bridevex.birdmap.login.CMLoginManager.USER_KEY, com.bridevex.birdmap.encrypt.AESUtil.encrypt(key,
                        com.bridevex.birdmap.login.CMLoginManager.USER_KEY_SECRET)).commit();
        // a screen without the number it waits for closes at once, after its start has read the key
        Robolectric.buildActivity(com.bridevex.birdmap.act.WaitingGrant.class, new Intent().putExtra("from", "test")).create().start();
        assertEquals(key, com.bridevex.birdmap.login.CMLoginManager.instance().getRequestInfo().getBindKey());
        com.bridevex.birdmap.login.CMLoginManager.instance().getRequestInfo().setBindKey(null, null);
    }

    /** Job: from the main map's 鸟讯 button, a message of the list opens its own page. */
    @Test
    public void messageOpensItsOwnPage() throws Exception {
        android.app.Activity messages = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel; "
                + "click position_2; text 地图红包来了", "");
        android.webkit.WebView page = messages.findViewById(R.id.webview_main);
        assertEquals("http://127.0.0.1:18080/push/1002", shadowOf(page).getLastLoadedUrl());
    }
}
