/*
 * Opens ActionRecommendDetailActivity with the same linkurl and imageurl extras the recommendation
 * dialog sets, once signed out and once signed in. Signed out, nothing is loaded into the web
 * view, and a dialog shows the sign-in tip; its cancel button finishes the page. Signed in through
 * the stub server, the web view loads the linkurl extra.
 */
package com.bridevex.birdmap.action_recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.login.CMLoginManager;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.track.TransitTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** Job: a recommended activity picked in the recommendation dialog opens its page, for a signed-in user only. */
@RunWith(RobolectricTestRunner.class)
public class ActionRecommendDetailJobTest {

    /**
     * Builds and sets up the page from the pick intent; both tests go through here so only the
     * session differs between them.
     */
    private static ActionRecommendDetailActivity open() {
        // The static field is shared by every test in the run, so it is set on each open.
        MapStatic.APP_STATUS = 1; // started through the splash screen
        // as ActionRecommendDialog opens a picked cell
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), ActionRecommendDetailActivity.class)
                .putExtra("linkurl", "http://127.0.0.1:18080/recommend/spring.html")
                .putExtra("imageurl", "http://127.0.0.1:18080/recommend/spring.png");
        // setup() runs create, start and resume, so the page's sign-in check has already run when
        // this returns.
        return Robolectric.buildActivity(ActionRecommendDetailActivity.class, pick).setup().get();
    }

    @Test
    public void signedOutUserIsAskedToSignInAndMayClose() {
        // Clears any session a previous test left, so the page sees a signed-out user.
        CMLoginManager.instance().quitLogin();
        ActionRecommendDetailActivity page = open();
        // A null last-loaded URL means the page loaded nothing while signed out.
        assertNull(shadowOf((JavaScriptWebView) page.findViewById(R.id.ad_webview)).getLastLoadedUrl());
        Dialog ask = ShadowDialog.getLatestDialog();
        // The newest dialog is expected to be the page's sign-in prompt, identified by its message
        // text.
        assertEquals(page.getString(R.string.activity_recommend_tip), ((TextView) ask.findViewById(R.id.dialog_msg)).getText().toString());
        ask.findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void signedInUserSeesThePage() throws Exception {
        // Sign-in requests go to the stub, so it is started before signIn.
        stubserver.StubServer.start();
        // a device with Wi-Fi on that sees no access point (Robolectric gives no scan list)
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        // The session must exist before open(), because the page checks it while it is being set
        // up.
        TransitTestSupport.signIn("13800138041");
        ActionRecommendDetailActivity page = open();
        assertEquals("http://127.0.0.1:18080/recommend/spring.html",
                shadowOf((JavaScriptWebView) page.findViewById(R.id.ad_webview)).getLastLoadedUrl());
    }
}
