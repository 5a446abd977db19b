package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.FirstLoginConfig;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.msp.AboardOrderManager;
import com.bridevex.birdmap.unification.AccountFlow;
import com.bridevex.minimap.MapActivity;
import com.bridevex.minimap.base.FragmentRouterActivity;
import com.bridevex.minimap.splash.SplashyActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import launch.Launch;
import stubserver.AccountHandlers;
import stubserver.StubServer;

/**
 * Job: deleting the account, reached from the main map's mine page through the settings row and the account
 * settings. The delete row asks the sign-in SDK for a fresh token of the number signed in by SMS code and opens the
 * delete page; the deletion is refused while a service is subscribed, else the user's data is deleted on the server
 * and the user is signed out.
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

    /** From the main map's mine page a user signed in by SMS code deletes the account and is signed out. */
    @Test
    public void aUserSignedInBySmsDeletesTheAccountFromTheMinePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirstLoginConfig.instance().setConfig(false); // a returning user: no silent first sign-in
        Activity map = new Launch().open(SplashyActivity.class.getName(), "click policycheck; click agree; click btn_gomap"
                + "; click sbox_image; click login_and; type edit_cnum 15000001234; click btn_cimagemsg; piccode edit_ccode"
                + "; sms edit_cmsg 15000001234; click btn_clogin; click btn_success"
                + "; text 设置; text " + app.getString(R.string.account_setting_title)
                + "; text " + app.getString(R.string.delete_person_data) + "; click btn_confirm; click btn_dialog_cancel", "");
        assertTrue(map instanceof MapActivity);
        assertTrue(AccountFlow.until(() -> !CMLoginManager.instance().isLogin()));
        assertFalse(AccountHandlers.USERS.containsKey("15000001234"));
        assertEquals("", CMLoginManager.instance().getMsisdn());
    }

    /** The deletion is refused while the user still subscribes a service (asked at sign-in too). */
    @Test
    public void deletingIsRefusedWhileAServiceIsSubscribed() {
        stubserver.Paid.user("13800138000", "和地图导航包");
        AccountFlow.signIn("13800138000");
        // the sign-in asks for the user's orders of the app's own service: this user has it
        assertTrue(AccountFlow.until(() -> AboardOrderManager.instance().ismIsOrder()));
        FragmentRouterActivity a = settings();
        a.goFragment(DeleteAccountFragment.newInstance(), DeleteAccountFragment.TAG_FRAGMENT, DeleteAccountFragment.TAG_FRAGMENT);
        assertTrue(AccountFlow.until(() -> a.findViewById(R.id.btn_confirm) != null));
        a.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AccountFlow.until(() -> a.findViewById(R.id.cancel_order_des) != null));
        assertTrue(((TextView) a.findViewById(R.id.cancel_order_des)).getText().toString().contains("和地图导航包"));
        assertTrue(CMLoginManager.instance().isLogin());
        assertTrue(AccountHandlers.USERS.containsKey("13800138000"));
    }
}
