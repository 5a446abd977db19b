/*
 * Checks that CMLoginManager's SMS sign-in calls onLoginSuccess exactly once and that isLogin is
 * already true inside that call. AuthToken first asks the stub server for a code, the test reads
 * that code from AccountHandlers.SMS_CODES, and AccountFlow.until waits for each step.
 */
package com.bridevex.birdmap.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevex.birdmap.unification.AccountFlow;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.AccountHandlers;
import stubserver.StubServer;

/** Rules of CMLoginManager the sign-in jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CMLoginManagerRulesTest {

    /**
     * Starts the stub server once for the class, before AuthToken asks it for a code.
     */
    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    /** A sign-in reports success to its listener once, and the user is already signed in when it does. */
    @Test
    public void aSignInIsReportedOnceAndSignedIn() {
        AuthToken.init(RuntimeEnvironment.getApplication());
        AuthToken.instance().getSmsCode("13800001111", "", new UITokenListener() {
            @Override
            public void onComplete(org.json.JSONObject o) {
            }
        });
        assertTrue(AccountFlow.until(() -> AccountHandlers.SMS_CODES.containsKey("13800001111")));
        List<Boolean> reported = new ArrayList<>();
        CMLoginManager.instance().smsLogin("13800001111", AccountHandlers.SMS_CODES.get("13800001111"), new LoginListener() {
            @Override
            public void onLoginFailed(LogInStatus status) {
                reported.add(false);
            }

            @Override
            public void onLoginSuccess() {
                // Records isLogin at the moment of success, so true here means the signed-in state
                // was set before the callback ran.
                reported.add(CMLoginManager.instance().isLogin());
            }
        });
        // The first wait must see a report; the second waits for a possible extra report and its
        // result is ignored, since the size check after it decides.
        assertTrue(AccountFlow.until(() -> !reported.isEmpty()));
        AccountFlow.until(() -> reported.size() > 1);
        assertEquals(1, reported.size());
        assertTrue(reported.get(0));
    }
}
