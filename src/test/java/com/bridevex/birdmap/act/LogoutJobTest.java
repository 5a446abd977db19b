/*
 * Signs a number in through AccountFlow, opens the user-info editor and logs out through its exit
 * row and the confirmation dialog. The test waits for the activity to finish. It then checks the
 * success toast, and that CMLoginManager reports no login and an empty number.
 */
package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.unification.AccountFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job: logging out from EditUserinfoActivity signs the user out on the server and on the phone. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {

    /**
     * Runs once for the class, so the server is up before signIn sends its requests.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void logsOut() {
        AccountFlow.signIn("13800001111");
        Activity a = Robolectric.buildActivity(EditUserinfoActivity.class).setup().get();
        a.findViewById(R.id.exit_layout).performClick();
        // The exit row only opens a confirmation dialog; the sure button is what starts the
        // logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_sure).performClick();
        // The logout finishes asynchronously, so the test waits for the activity to be finishing
        // before it checks the results.
        assertTrue(AccountFlow.until(a::isFinishing));
        assertEquals(a.getString(R.string.quitlogin_success), ShadowToast.getTextOfLatestToast());
        assertFalse(CMLoginManager.instance().isLogin());
        assertEquals("", CMLoginManager.instance().getMsisdn());
    }
}
