package com.bridevex.birdmap.login.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevex.birdmap.config.ManualLogoutConfig;
import com.bridevex.birdmap.login.IGetTokenListener;
import com.bridevex.birdmap.login.LoginManager;
import com.bridevex.birdmap.userinfo.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/** Job: TokenService keeps the sign-in token, its source and its state; the token server serves token requests. */
@RunWith(RobolectricTestRunner.class)
public class TokenServiceJobTest {

    @Test
    public void keepsTheTokenAndClearsItWithABlankOne() {
        TokenService.init(RuntimeEnvironment.getApplication());
        assertFalse(TokenDb.newInstance().hasToken());
        TokenDb.newInstance().setState(TokenState.FETCHTING);
        assertEquals(TokenState.FETCHTING, TokenDb.newInstance().getTokenState());

        TokenDb.newInstance().insertToken("tok-1", TokenFrom.SMSCODE);
        TokenDb db = TokenDb.newInstance();
        assertTrue(db.hasToken());
        assertEquals("tok-1", db.getToken());
        assertEquals(TokenFrom.SMSCODE, db.getTokenFrom());
        assertEquals(TokenState.COMPLETED, db.getTokenState());

        TokenDb.newInstance().insertToken(" ", TokenFrom.AUTO);
        assertFalse(TokenDb.newInstance().hasToken());
        assertEquals(TokenState.NOT_SET, TokenDb.newInstance().getTokenState());
    }

    /** A forced sign-in after the user signed out, while no register screen can open (the app is not on top), waits. */
    @Test
    public void aForcedSignInThatCanOpenNoScreenWaits() throws Exception {
        UserInfoManager.instance().getUserInfo().setToken(null); // no token yet, as at a first start
        ManualLogoutConfig.instance().setConfig(true); // signed out, as LoginActivity's quit button does
        AtomicInteger looks = new AtomicInteger();
        IGetTokenListener request = new IGetTokenListener() {
            public void onSuccessed(String token) { }
            public void onIOException(IOException e) { }
            public void onAborted() { }
            public boolean isForceRegister() {
                looks.incrementAndGet(); // asked once in each pass of the token server
                return true;
            }
            public boolean isAutoRemove() {
                return true;
            }
        };
        LoginManager.instance().getOrRequestToken(request, null);
        Thread.sleep(1000);
        LoginManager.instance().removeGetTokenListener(request);
        assertTrue("passes in a second: " + looks.get(), looks.get() < 5);
    }
}
