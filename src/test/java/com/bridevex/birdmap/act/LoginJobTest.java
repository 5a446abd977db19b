/*
 * Walks through the SMS-code sign-in tab against the stub server's account handlers, whose static
 * SMS_CODES and IMAGE_CODES maps tell the test what the server issued. It first brings up the
 * picture-code challenge, types a code it knows is wrong, and checks for the code-error toast and
 * that no SMS code was recorded for the number. Then it asks for an SMS code properly, types the
 * stored one and waits until CMLoginManager reports the number signed in. AccountFlow.until polls
 * each asynchronous condition.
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.AccountHandlers;
import stubserver.StubServer;

/** Job: signing in on LoginActivity's SMS-code tab; a wrong picture code is refused and sends no SMS. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    /**
     * Runs once for the class, so the server is up before the test opens the form.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void refusesAWrongPictureCodeThenSignsIn() {
        Activity a = AccountFlow.openForm(LoginActivity.class);
        // Removing any code an earlier test left for this number lets the later containsKey check
        // prove that the wrong picture code sent no SMS.
        AccountHandlers.SMS_CODES.remove("13800138000");
        AccountFlow.type(a, R.id.edit_cnum, "13800138000");
        a.findViewById(R.id.btn_cimagemsg).performClick();
        assertTrue(AccountFlow.until(() -> a.findViewById(R.id.image_ccode).getVisibility() == View.VISIBLE));
        // Picks whichever of two strings differs from the code the server stored, so the typed
        // code is wrong whatever the server issued.
        String wrong = AccountHandlers.IMAGE_CODES.get("").equals("AAAA") ? "BBBB" : "AAAA";
        AccountFlow.type(a, R.id.edit_ccode, wrong);
        // Typing the code alone sets off the check, and the outcome is judged by the text of the
        // latest toast.
        assertTrue(AccountFlow.until(() -> RuntimeEnvironment.getApplication().getString(R.string.un_login_codeerror)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        assertFalse(AccountHandlers.SMS_CODES.containsKey("13800138000"));

        AccountFlow.askSmsCode(a, "13800138000");
        // Types the code the stub recorded for this number when askSmsCode ran.
        AccountFlow.type(a, R.id.edit_cmsg, AccountHandlers.SMS_CODES.get("13800138000"));
        a.findViewById(R.id.btn_clogin).performClick();
        assertTrue(AccountFlow.until(() -> CMLoginManager.instance().isLogin()));
        assertTrue(AccountFlow.until(() -> a.findViewById(R.id.login_successview).getVisibility() == View.VISIBLE));
        assertEquals("13800138000", CMLoginManager.instance().getMsisdn());
    }
}
