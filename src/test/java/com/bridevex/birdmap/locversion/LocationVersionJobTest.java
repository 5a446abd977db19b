/*
 * Drives LocationVersionActivity with a shop page from the stub server. The first test pulls the
 * page's command string out of its HTML, feeds it to the JavaScript interface, and checks that the
 * right title button starts MapPoiActivity with the POIs. The second calls the WebViewClient's
 * link handling directly and checks which links leave the page. Robolectric's WebView runs no
 * script, so the test fetches the page itself over HTTP to get what the script would pass.
 */
package com.bridevex.birdmap.locversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.birdmap.locversion.view.viewinterface.JavaScriptInterface;
import com.bridevex.minimap.MapPoiActivity;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.PoiList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Job: the location-only version opens a shop page whose POIs the map button shows on the map. */
@RunWith(RobolectricTestRunner.class)
public class LocationVersionJobTest {

    @Test
    public void shopPagePoisOpenOnTheMap() throws Exception {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1;
        String url = "http://127.0.0.1:18080/locversion/shops?citycode=010";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationVersionActivity.class)
                .putExtra(LocationVersionActivity.LOADING_URL_TAG, url)
                .putExtra(LocationVersionActivity.LOADING_STATUS, LocationVersionActivity.LOADING_STATUS_MAPBUTTON);
        LocationVersionActivity activity = Robolectric.buildActivity(LocationVersionActivity.class, intent).setup().get();
        JavaScriptWebView web = activity.findViewById(R.id.webview);
        // startsWith allows the loaded URL to carry more after the one given in the intent.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url));

        // The page, as the server gives it, hands its POIs to the app through the JS interface.
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The command is the text from just after "var command = " (14 characters, hence +14) up
        // to the next semicolon followed by a newline; if the page lacks the marker, indexOf gives
        // -1 and substring throws.
        String command = page.substring(page.indexOf("var command = ") + 14, page.indexOf(";\n", page.indexOf("var command = ")));
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface(JavaScriptWebView.JAVA_SCRIPT_OBJ_NAME)).ClientJalnoVio(command);

        // onRightBtnClicked is called directly with a null view; the intent it starts is only
        // recorded by the shadow and read back with getNextStartedActivity.
        activity.onRightBtnClicked(null);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapPoiActivity.class.getName(), map.getComponent().getClassName());
        PoiList pois = (PoiList) map.getSerializableExtra("poilist");
        // The poilist extra must hold the four POIs the page's command passed, in the page's
        // order.
        assertEquals(4, pois.size());
        assertEquals("天安门", pois.get(0).getmName());
    }

    @Test
    public void outsideLinkOpensInTheBrowserNotThePage() {
        String url = "http://127.0.0.1:18080/locversion/shops?citycode=010";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationVersionActivity.class)
                .putExtra(LocationVersionActivity.LOADING_URL_TAG, url);
        LocationVersionActivity activity = Robolectric.buildActivity(LocationVersionActivity.class, intent).setup().get();
        JavaScriptWebView web = activity.findViewById(R.id.webview);
        // Called directly, as the WebView would for a clicked link; for an outside host the page
        // must stay on the first URL and an ACTION_VIEW intent for the link must be started.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/page");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(url));
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://shop.example/page", browser.getDataString());
        // A link on the app's own host still opens in the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/locversion/shops?citycode=021");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/locversion/shops?citycode=021"));
    }
}
