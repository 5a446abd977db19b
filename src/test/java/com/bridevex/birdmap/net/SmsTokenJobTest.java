/*
 * Drives the SMS code and token flows against the stub server. The first test requests a code,
 * reads the code actually sent from the server's outbox, checks that a different code is refused
 * with checkCodeError and the real one accepted, then sends the token SMS before requesting the
 * token. The second test requests a token without that SMS and gets noToken with no input, so
 * sendSMS must come before request on the same TokenRequester.
 */
package com.bridevex.birdmap.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.bridevex.birdmap.config.FetchSmsCodeRequester;
import com.bridevex.birdmap.config.GetTokenSendMsgTimeOutConfig;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.msp.CheckSmsCodeRequester;
import com.bridevex.birdmap.net.msp.HttpResponseMsp;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.net.msp.TokenRequester;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.MapStatic;

import android.content.Context;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import stubserver.StubServer;

/** Job: an SMS code is sent and checked; a token is fetched after the token SMS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class SmsTokenJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void smsCodeCheckedAndTokenFetched() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        assertEquals(ResultCode.ok, new FetchSmsCodeRequester(c, "13800138000").request().getResultCode());
        String code;
        // The outbox endpoint returns the code sent to that number; Scanner.next reads its first
        // whitespace-separated token, and try-with-resources closes the stream.
        try (InputStream in = new URL(StubServer.BASE + "/sms_outbox?msisdn=13800138000").openStream()) {
            code = new Scanner(in).next();
        }
        // The wrong code is built so it can never equal the real one: if the real code is 000000
        // the test sends 111111, otherwise 000000.
        HttpResponseMsp<String> wrong = new CheckSmsCodeRequester(c, "13800138000", "000000".equals(code) ? "111111" : "000000").request();
        assertEquals(ResultCode.checkCodeError, wrong.getResultCode());
        assertEquals(ResultCode.ok, new CheckSmsCodeRequester(c, "13800138000", code).request().getResultCode());

        // Set to 100 before the token requester is created and the token SMS is sent.
        GetTokenSendMsgTimeOutConfig.getInstance().setConfig(100);
        TokenRequester token = new TokenRequester(c, UserInfoManager.instance().getUserInfo(), CMLoginManager.instance().getRequestInfo());
        // Must run before request; tokenWithoutTheSmsIsRefused shows that request alone yields
        // noToken and null input.
        token.sendSMS();
        HttpResponseMsp<String> r = token.request();
        assertEquals(ResultCode.ok, r.getResultCode());
        assertNotNull(r.getInput());
    }

    @Test
    public void tokenWithoutTheSmsIsRefused() throws Exception {
        HttpResponseMsp<String> r = new TokenRequester(RuntimeEnvironment.getApplication(), UserInfoManager.instance().getUserInfo(),
                CMLoginManager.instance().getRequestInfo()).request();
        assertEquals(ResultCode.noToken, r.getResultCode());
        assertEquals(null, r.getInput());
    }
}
