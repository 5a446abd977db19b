package com.bridevex.birdmap.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.login.LogInStatus;
import com.bridevex.birdmap.login.LoginListener;
import com.bridevex.birdmap.login.LoginManager;
import com.bridevex.birdmap.unification.AccountFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Job: LoginActivity opened by a user just signed in by SMS code shows the signed-in page with the sign-in's session
 * and the user's number;
 * without a session it gets one for the user's token; the page's quit button signs out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionJobTest {

    @Test
    public void signedInUserGetsASessionAndTheSignedInPage() {
        StubServer.start();
        Robolectric.buildActivity(LoginActivity.class).setup(); // opened before signing in: the sign-in form
        AccountFlow.signIn("13912345678");
        // the session the sign-in bound is the one LoginActivity reads: it opens signed in without asking again
        Activity signedIn = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.login_success).getVisibility());
        // the page shows the number the server tells for that session
        assertTrue(AccountFlow.until(() -> ((TextView) signedIn.findViewById(R.id.login_phone)).getText().toString().endsWith("13912345678")));

        LoginManager.instance().getRequestInfo().clear(); // no session yet (as after a restart)
        Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue("signed-in page", AccountFlow.until(() -> a.findViewById(R.id.login_success).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, a.findViewById(R.id.session_get_failed).getVisibility());
        assertTrue(StubServer.SEEN.contains("/logon_auth_url"));

        // the map's start signs in again (autoLogin): the signed-in user stays signed in and is told so
        List<Boolean> reported = new ArrayList<>();
        CMLoginManager.instance().autoLogin(new LoginListener() {
            @Override
            public void onLoginSuccess() {
                reported.add(true);
            }

            @Override
            public void onLoginFailed(LogInStatus status) {
                reported.add(false);
            }
        });
        assertTrue(AccountFlow.until(() -> !reported.isEmpty()));
        assertTrue(reported.get(0));
        assertTrue(CMLoginManager.instance().isLogin());

        // the page's quit button signs out and shows the sign-in form
        a.findViewById(R.id.login_quit).performClick();
        assertFalse(CMLoginManager.instance().isLogin());
        assertTrue(AccountFlow.until(() -> a.findViewById(R.id.edit_cnum) != null));
    }
}
