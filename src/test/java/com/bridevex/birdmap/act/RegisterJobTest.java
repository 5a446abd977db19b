/*
 * Drives the registration screen against the local stub server for a number the stub does not yet
 * know. It asks for an SMS code, taps sign-in with the code field still empty and expects a toast
 * asking for the code. It then types the code the stub issued, waits for the success view and
 * checks the session and the stub's new user record.
 */
package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.unification.AccountFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountHandlers;
import stubserver.StubServer;

/** Job: a new number registers on RegisterActivity by signing in with its SMS code; a missing code is asked for first. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {

    /**
     * Runs once before any test in the class, because every registration request in this class
     * goes to the stub server.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void registersANewNumber() {
        // Precondition: the stub's user table must not hold this number yet, so a passing run
        // shows an account being created rather than an existing one being reused.
        assertFalse(AccountHandlers.USERS.containsKey("15100005678"));
        Activity a = AccountFlow.openForm(RegisterActivity.class);
        AccountFlow.askSmsCode(a, "15100005678");
        // The first tap is made while the code field is still empty.
        a.findViewById(R.id.btn_clogin).performClick();
        assertEquals(a.getString(R.string.un_login_msgcode), ShadowToast.getTextOfLatestToast());
        // A session left by an earlier test may still be open, so this check only rules out being
        // signed in as this number.
        assertFalse(CMLoginManager.instance().isLogin() && "15100005678".equals(CMLoginManager.instance().getMsisdn()));

        // The code is read from the stub's code table, where the earlier askSmsCode request put
        // it.
        AccountFlow.type(a, R.id.edit_cmsg, AccountHandlers.SMS_CODES.get("15100005678"));
        a.findViewById(R.id.btn_clogin).performClick();
        // Sign-in finishes asynchronously, so until polls for the success view instead of checking
        // once.
        assertTrue(AccountFlow.until(() -> a.findViewById(R.id.login_successview).getVisibility() == View.VISIBLE));
        assertEquals("15100005678", CMLoginManager.instance().getMsisdn());
        // The expected display name is a fixed prefix plus the number's last four digits:
        // 15100005678 gives 用户5678.
        assertEquals("用户5678", AccountHandlers.USERS.get("15100005678").get("name").getAsString());
    }
}
