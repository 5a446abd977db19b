/*
 * Checks the version and splash requests for one user, built from the current user info and login
 * request info. The version check must offer 9.2.0 with a download link on the stub server. The
 * splash flow runs in order: the check returns exactly one id, that id is set on a SplashyImage,
 * and the obtain request fills that same object with its picture URL and a validity window that
 * contains the current time. Finally the splash detection request must return error code 0 and
 * appear in the server's SEEN list.
 */
package com.bridevex.birdmap.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.requester.checkversion.CheckAppVersionRequester;
import com.bridevex.birdmap.net.ap.requester.checkversion.CheckSplashRequester;
import com.bridevex.birdmap.net.msp.HttpResponseMsp;
import com.bridevex.birdmap.net.msp.ResultCode;
import com.bridevex.birdmap.net.msp.SplashyImageCheckReuqester;
import com.bridevex.birdmap.net.msp.SplashyImageObtainRequester;
import com.bridevex.birdmap.splashy.SplashyImage;
import com.bridevex.birdmap.upgrade.UpgradeInfoManager;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.MapStatic;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubserver.StubServer;

/** Job: the version check offers the newer version, the splash check gives the splash picture valid today. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class VersionSplashJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void newerVersionOfferedAndTodaysSplashGiven() throws Exception {
        // One BindFreeRequestInfo bundles user info and request info and is reused for all four
        // requests, so every request speaks for the same user.
        BindFreeRequestInfo me = new BindFreeRequestInfo(UserInfoManager.instance().getUserInfo(),
                CMLoginManager.instance().getRequestInfo());
        HttpResponseAp<UpgradeInfoManager.UpgradeInfo> r = new CheckAppVersionRequester(RuntimeEnvironment.getApplication(), me).request();
        assertEquals(0, r.getErrorCode());
        assertEquals("9.2.0", r.getInput().getVersion());
        assertTrue(r.getInput().getDownloadUrl().startsWith("http://127.0.0.1:18080/download/"));

        HttpResponseMsp<ArrayList<String>> ids = new SplashyImageCheckReuqester(RuntimeEnvironment.getApplication(),
                me.getUserInfo(), me.getRequestInfo()).request();
        assertEquals(ResultCode.ok, ids.getResultCode());
        assertEquals(1, ids.getInput().size());
        SplashyImage splash = new SplashyImage();
        splash.setSplashID(ids.getInput().get(0));
        // The response is not read; the requester writes the picture URL and the start and end
        // times into the splash object passed to it.
        new SplashyImageObtainRequester(RuntimeEnvironment.getApplication(), me.getUserInfo(), me.getRequestInfo(), splash).request();
        assertTrue(splash.getSplashURL().startsWith("http://127.0.0.1:18080/splash_image/"));
        // Times are compared with System.currentTimeMillis, so they are epoch milliseconds and the
        // window must include the moment of the check.
        assertTrue(splash.getStartTime() <= System.currentTimeMillis() && System.currentTimeMillis() <= splash.getEndTime());

        assertEquals(0, new CheckSplashRequester(RuntimeEnvironment.getApplication(), me).request().getErrorCode());
        // SEEN records the request names the stub server has handled, which proves the detection
        // call reached it.
        assertTrue(StubServer.SEEN.contains("splash_detection"));
    }
}
