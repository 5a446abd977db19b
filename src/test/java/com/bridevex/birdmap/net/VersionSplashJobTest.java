package com.bridevex.birdmap.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.birdmap.net.ap.HttpResponseAp;
import com.bridevex.birdmap.net.ap.dataentry.bindkey.BindFreeRequestInfo;
import com.bridevex.birdmap.net.ap.requester.checkversion.CheckAppVersionRequester;
import com.bridevex.birdmap.splashy.SplashyImageManager;
import com.bridevex.birdmap.upgrade.UpgradeInfoManager;
import com.bridevex.birdmap.userinfo.UserInfoManager;
import com.bridevex.minimap.MapStatic;

import android.graphics.Bitmap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Job: the version check offers the newer version, the splash check fetches today's splash picture. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class VersionSplashJobTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Test
    public void newerVersionOfferedAndSplashPictureFetched() throws Exception {
        BindFreeRequestInfo me = new BindFreeRequestInfo(UserInfoManager.instance().getUserInfo(),
                CMLoginManager.instance().getRequestInfo());
        HttpResponseAp<UpgradeInfoManager.UpgradeInfo> r = new CheckAppVersionRequester(RuntimeEnvironment.getApplication(), me).request();
        assertEquals(0, r.getErrorCode());
        assertEquals("9.2.0", r.getInput().getVersion());
        assertTrue(r.getInput().getDownloadUrl().startsWith("http://127.0.0.1:18080/download/"));

        SplashyImageManager.instance().requestSplashyImages();
        Bitmap splash = null;
        for (int i = 0; i < 100 && splash == null; i++) {
            Thread.sleep(50);
            splash = SplashyImageManager.instance().getCurrentTimeSplashyBitMap();
        }
        assertNotNull(splash);
    }
}
