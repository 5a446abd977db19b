package com.bridevex.birdmap.login.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: TokenService keeps the sign-in token, its source and its state. */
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
}
