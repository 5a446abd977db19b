/*
 * Opens PoiWebActivity with a URL, a title, a title bar flag and JSON data as extras, and checks
 * what it loads, shows and sends back. The bridge is taken from the shadow WebView and called with
 * get_bundle_data, which must return the data extra as given, and back_with_data, which must
 * finish the screen with RESULT_OK and the page's data in the result intent. A blank URL must
 * close the screen and show the default_illegal_url toast.
 */
package com.bridevex.birdmap.html.poi_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.html_js.HtmlJsWebImp;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.minimap.MapStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job: a web page opened from a place's detail shows its title, hands the page its data and sends the page's answer back. */
@RunWith(RobolectricTestRunner.class)
public class PoiWebJobTest {

    private static PoiWebActivity open(String url) {
        MapStatic.APP_STATUS = 1; // started through the splash screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PoiWebActivity.class)
                .putExtra(PoiWebActivity.BUNDLE_URL, url).putExtra(PoiWebActivity.BUNDLE_TITLE, "北京饭店")
                .putExtra(PoiWebActivity.BUNDLE_TITLEBAR, "yes").putExtra(PoiWebActivity.BUNDLE_DATA, "{\"id\":\"S0010004\"}");
        // setup() runs create through resume, so the loaded URL and the title are in place before
        // the test reads them.
        return Robolectric.buildActivity(PoiWebActivity.class, intent).setup().get();
    }

    @Test
    public void pageGetsItsDataAndAnswersBack() {
        PoiWebActivity screen = open("http://127.0.0.1:18080/web/hotel.html");
        JavaScriptWebView web = screen.findViewById(R.id.webview_main);
        assertEquals("http://127.0.0.1:18080/web/hotel.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("北京饭店", ((TextView) screen.findViewById(R.id.title_name)).getText().toString());

        HtmlJsWebImp bridge = (HtmlJsWebImp) shadowOf(web).getJavascriptInterface(JavaScriptWebView.JAVA_SCRIPT_OBJ_NAME);
        // The answer must be the BUNDLE_DATA extra exactly as the intent held it, character for
        // character.
        assertEquals("{\"id\":\"S0010004\"}", bridge.ClientJalnoVio("{\"type\":\"get_bundle_data\"}"));
        bridge.ClientJalnoVio("{\"type\":\"back_with_data\",\"data\":\"booked\"}");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("booked", shadowOf(screen).getResultIntent().getStringExtra(PoiWebActivity.BUNDLE_BACK_DATA));
    }

    @Test
    public void blankAddressIsRefused() {
        // Three spaces count as a blank address here, the same as an empty one would in this
        // check.
        PoiWebActivity screen = open("   ");
        assertTrue(screen.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_illegal_url), ShadowToast.getTextOfLatestToast());
    }
}
