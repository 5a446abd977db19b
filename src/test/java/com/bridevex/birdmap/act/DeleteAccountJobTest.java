package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.unification.AccountFlow;
import com.bridevex.minimap.base.FragmentRouterActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.AccountHandlers;
import stubserver.StubServer;

/**
 * Job: deleting the account from the account settings. The settings row asks the sign-in SDK for a fresh token of
 * the number signed in by SMS code and opens the delete page; the deletion is refused while a service is subscribed,
 * else the user's data is deleted on the server and the user is signed out.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    private static FragmentRouterActivity settings() {
        FragmentRouterActivity a = Robolectric.buildActivity(FragmentRouterActivity.class).setup().get();
        FrameLayout container = new FrameLayout(a);
        container.setId(R.id.container);
        a.setContentView(container);
        return a;
    }

    @Test
    public void deletesTheAccountUnlessAServiceIsSubscribed() {
        AccountFlow.signIn("13800138000");
        // the sign-in asks for the user's orders of the app's own service: this user has it
        assertTrue(AccountFlow.until(() -> AboardOrderManager.instance().ismIsOrder()));
        FragmentRouterActivity a = settings();
        a.goFragment(AccountSettingFragment.newInstance(), AccountSettingFragment.TAG_FRAGMENT, AccountSettingFragment.TAG_FRAGMENT);
        assertTrue(AccountFlow.until(() -> a.findViewById(R.id.setting_view) != null));
        // the delete row asks the sign-in SDK for a fresh token of the signed-in number, then opens the delete page
        ((ViewGroup) a.findViewById(R.id.setting_view)).getChildAt(0).findViewById(R.id.layout_id).performClick();
        assertTrue(AccountFlow.until(() -> a.findViewById(R.id.btn_confirm) != null));
        a.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AccountFlow.until(() -> a.findViewById(R.id.cancel_order_des) != null));
        assertTrue(((TextView) a.findViewById(R.id.cancel_order_des)).getText().toString().contains("和地图导航包"));
        assertTrue(CMLoginManager.instance().isLogin());

        CMLoginManager.instance().quitLogin();
        AccountFlow.signIn("15000001234");
        assertTrue(AccountHandlers.USERS.containsKey("15000001234"));
        assertTrue(AccountFlow.until(() -> !AboardOrderManager.instance().ismIsOrder()));
        FragmentRouterActivity b = settings();
        b.goFragment(DeleteAccountFragment.newInstance(), DeleteAccountFragment.TAG_FRAGMENT, DeleteAccountFragment.TAG_FRAGMENT);
        AccountFlow.until(() -> b.findViewById(R.id.btn_confirm) != null);
        b.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AccountFlow.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel) != null));
        TextView go = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel);
        assertEquals(b.getString(R.string.continue_delete), go.getText().toString());
        go.performClick();
        assertTrue(AccountFlow.until(() -> !CMLoginManager.instance().isLogin()));
        assertFalse(AccountHandlers.USERS.containsKey("15000001234"));
        assertEquals("", CMLoginManager.instance().getMsisdn());
    }
}
