package com.bridevex.birdmap.unification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.Lock2DSettingConfig;
import com.bridevex.birdmap.html.poi_detail.PoiWebFragment;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.dataset.dao.routeline.RouteLineSaveBean;
import com.bridevex.dataset.dao.routeline.RouteLineSaveDataService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AccountHandlers;
import stubserver.StubServer;

/**
 * Job: signing in on UnLoginActivity with a phone number, the picture code and the SMS code (a wrong SMS code is
 * refused); after sign-in the user's saved route lines and settings come back from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UnLoginJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void signsInWithTheSmsCodeAndRefusesAWrongOne() {
        Activity a = AccountFlow.openForm();
        // a number one digit short is refused before anything is asked
        AccountFlow.type(a, R.id.edit_cnum, "1391234567");
        a.findViewById(R.id.btn_cimagemsg).performClick();
        assertEquals(a.getString(R.string.register_login_telephone_wrong), ShadowToast.getTextOfLatestToast());

        AccountFlow.askSmsCode(a, "13912345678");
        String code = AccountHandlers.SMS_CODES.get("13912345678");
        AccountFlow.type(a, R.id.edit_cmsg, code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.btn_clogin).performClick();
        assertTrue(AccountFlow.until(() -> RuntimeEnvironment.getApplication().getString(R.string.smscode_error)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertFalse(CMLoginManager.instance().isLogin());

        a = AccountFlow.openForm();
        AccountFlow.askSmsCode(a, "13912345678");
        AccountFlow.type(a, R.id.edit_cmsg, AccountHandlers.SMS_CODES.get("13912345678"));
        a.findViewById(R.id.btn_clogin).performClick();
        Activity screen = a;
        assertTrue(AccountFlow.until(() -> screen.findViewById(R.id.login_successview).getVisibility() == View.VISIBLE));
        assertTrue(CMLoginManager.instance().isLogin());
        assertEquals("13912345678", CMLoginManager.instance().getMsisdn());

        // what the user keeps on the server comes back: the saved route line, the navigation and map settings
        assertTrue(AccountFlow.until(() -> RouteLineSaveDataService.newInstance().getAllRouteLine().size() == 1));
        RouteLineSaveBean line = RouteLineSaveDataService.newInstance().getAllRouteLine().get(0);
        assertEquals("北京站", line.getEndPointName());
        assertEquals("39908692", line.getStartPointLat());
        assertTrue(AccountFlow.until(() -> AutoNaviSettingConfig.instance().getInt("pathCalcType_multi", 0) == 32785));
        assertTrue(AutoNaviSettingConfig.instance().getBoolean("oneKeyShake", false));
        assertTrue(AccountFlow.until(() -> Lock2DSettingConfig.getInstance().getConfig()));
    }

    /** A sign-in asked again while the screen shows its terms page opens the form with the new request's key. */
    @Test
    public void aNewRequestOverTheTermsPageTakesItsOwnKey() {
        ActivityController<UnLoginActivity> c = Robolectric.buildActivity(UnLoginActivity.class,
                new Intent().putExtra("UnLogin.notify_key", "first")).setup();
        UnLoginActivity a = c.get();
        a.goFragment(PoiWebFragment.newInstance("http://127.0.0.1:18080/", "服务条款", "yes"), "PoiWebFragment.tag", "PoiWebFragment.tag");
        assertTrue(AccountFlow.until(() -> a.getCurrentTopFragment() instanceof PoiWebFragment));
        c.newIntent(new Intent().putExtra("UnLogin.notify_key", "second"));
        assertTrue(AccountFlow.until(() -> a.getCurrentTopFragment() instanceof UnLoginFragment));
        assertEquals("second", ReflectionHelpers.getField(a.getCurrentTopFragment(), "mNotifyKey"));
    }

    /** A register or reset form closed while its SMS code is still asked for: the answer comes to a detached form. */
    @Test
    public void aFormClosedBeforeTheSmsCodeAnswers() {
        ActivityController<UnLoginActivity> c = Robolectric.buildActivity(UnLoginActivity.class).setup();
        UnLoginActivity a = c.get();
        UnRegisterFragment form = UnRegisterFragment.newInstance();
        a.goFragment(form, UnRegisterFragment.TAG_FRAGMENT, UnRegisterFragment.TAG_FRAGMENT);
        assertTrue(AccountFlow.until(() -> a.getCurrentTopFragment() == form));
        AccountFlow.type(a, R.id.edit_numviewedit, "13912345670");
        ((CheckBox) a.findViewById(R.id.check_numviewcheck)).setChecked(true);
        a.findViewById(R.id.btn_numviewsure).performClick();
        c.pause().stop().destroy();
        assertTrue(AccountFlow.until(() -> !form.mWaitingDialog.isShowing()));

        // The password reset form asks for its code the same way.
        ActivityController<UnLoginActivity> c2 = Robolectric.buildActivity(UnLoginActivity.class).setup();
        UnLoginActivity a2 = c2.get();
        UnResetPasswordFragment reset = UnResetPasswordFragment.newInstance();
        a2.goFragment(reset, UnResetPasswordFragment.FG_TAG, UnResetPasswordFragment.FG_TAG);
        assertTrue(AccountFlow.until(() -> a2.getCurrentTopFragment() == reset));
        AccountFlow.type(a2, R.id.edit_numviewedit, "13912345670");
        a2.findViewById(R.id.btn_numviewsure).performClick();
        c2.pause().stop().destroy();
        assertTrue(AccountFlow.until(() -> !reset.mWaitingDialog.isShowing()));
    }
}
