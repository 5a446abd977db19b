/*
 * Checks the place detail page under Robolectric on the MapStatic application. Two tests reach the
 * page through a step script given to launch.Launch, one builds PoiDetailActivity directly with a
 * POI extra, and one calls HtmlTemplateHelper.httpGetFile on its own. The page's script never runs
 * here, so the tests take the JavaScript bridge off the shadow WebView and call its ClientJalnoVio
 * method with the JSON requests the template would send. They then check the answer or its side
 * effect.
 */
package com.bridevex.birdmap.html.poi_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.html_js.HtmlJsWebImp;
import com.bridevex.birdmap.html.html_template.HtmlTemplateHelper;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Job: a keyword search from the main map opens a place's detail page over its card, whose HTML template gets the
 * place from the JavaScript bridge; the bridge adds the place to favourites and removes it; its route image opens the
 * route plan to the place, also before any GPS fix.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class PoiDetailJobTest {

    @Before
    public void deviceSeesNoWifi() { // the app's singletons keep the first test's app
        // Empty scan results are set before each test, so any Wi-Fi scan the app makes during that
        // test returns no access points.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
    }

    @Test
    public void keywordSearchOpensThePlaceDetailPage() throws Exception {
        // The semicolon-separated steps click through the policy prompt to the map, type the
        // keyword into sbox_text, click sbox_speak and then poi_detail; the returned Activity is
        // the screen searched for the card's views below.
        Activity map = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; "
                + "click sbox_text; type sbox_text 烤鸭; click sbox_speak; click poi_detail", "");
        // the detail page is added into the place card's holder
        JavaScriptWebView web = map.findViewById(R.id.poicardview).findViewById(R.id.poi_detail_fragment).findViewById(R.id.webview);
        // isShown is true only when the view and every ancestor are visible, so this also proves
        // the card and its holder are on screen.
        assertTrue(web.isShown());

        // under Robolectric the page's script does not run: what it asks the bridge for is asked here
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("file:///android_asset/html_template/poi_detail/common/template.html", url);
        String page = new String(IOUtils.toByteArray(map.getAssets().open(url.substring("file:///android_asset/".length()))), "UTF-8");
        // The template must name both the bridge method and the base-info request type, which ties
        // the page to the call made by hand below.
        assertTrue(page.contains("ClientJalnoVio") && page.contains(HtmlJsWebImp.TYPE_POI_BASEINFO));
        // The shadow WebView keeps each object added as a JavaScript interface under its name,
        // which is how the bridge is reached without running any script.
        HtmlJsWebImp bridge = (HtmlJsWebImp) shadowOf(web).getJavascriptInterface(JavaScriptWebView.JAVA_SCRIPT_OBJ_NAME);
        // The request is a JSON object holding only a type field; the answer is a JSON string for
        // the place the search found, parsed here so its fields can be checked.
        JSONObject place = new JSONObject(bridge.ClientJalnoVio("{\"type\":\"" + HtmlJsWebImp.TYPE_POI_BASEINFO + "\"}"));
        assertEquals("全聚德烤鸭店(前门店)", place.getString("name"));
        // The returned address is the assertion message, so a failure shows what came back;
        // contains allows more text around the checked street part.
        assertTrue(place.getString("addr"), place.getString("addr").contains("北京市东城区前门大街30号"));
    }

    @Test
    public void routeImageBeforeAnyGpsFixOpensTheRoutePlanToThePlace() throws Exception {
        // Same steps as the first test plus a click on image_view inside poi_detail_fragment; no
        // location is simulated in this test, so the route screen opens with no GPS position.
        Activity map = new launch.Launch().open("", "click policycheck; click agree; click btn_gomap; "
                + "click sbox_text; type sbox_text 烤鸭; click sbox_speak; click poi_detail; click poi_detail_fragment/image_view", "");
        // The destination field inside dest_input must hold the searched place's name, showing the
        // route plan opened with that place as its end point.
        TextView dest = map.findViewById(R.id.dest_input).findViewById(R.id.txt_content);
        assertEquals("全聚德烤鸭店(前门店)", dest.getText().toString());
    }

    @Test
    public void detailPageBridgeAddsAndRemovesAFavourite() throws Exception {
        // A POI built by hand lets PoiDetailActivity open without a search; the same object is
        // later passed to isHaveSave to look it up in the favourites store.
        POI poi = new POI();
        poi.setmId("S0010004");
        poi.setmName("北京饭店", true);
        poi.setmAddr("北京市东城区东长安街33号", true);
        poi.setPoint(116408043, 39908972);
        Intent intent = new Intent().putExtra(PoiDetailActivity.BUNDLE_POI, poi);
        // setup() takes the activity through create, start and resume, so the WebView has been
        // given its page and bridge before they are read.
        PoiDetailActivity screen = Robolectric.buildActivity(PoiDetailActivity.class, intent).setup().get();

        JavaScriptWebView web = screen.findViewById(R.id.webview);
        // Only the .html ending is checked here, not a full asset path.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(".html"));
        HtmlJsWebImp bridge = (HtmlJsWebImp) shadowOf(web).getJavascriptInterface(JavaScriptWebView.JAVA_SCRIPT_OBJ_NAME);

        FavoriteDataBaseHelper favourites = FavoriteDataBaseHelper.newInstance();
        // Clearing first lets the record counts below be exact, whatever the store held before
        // this test.
        favourites.clear();
        assertFalse(favourites.isHaveSave(poi));
        // The add request carries no place data; the bridge must use the POI the activity was
        // opened with, after which that POI is found and exactly one record exists.
        bridge.ClientJalnoVio("{\"type\":\"" + HtmlJsWebImp.TYPE_ADD_FAVOR + "\"}");
        assertTrue(favourites.isHaveSave(poi));
        assertEquals(1, favourites.getRecordCount());
        // Removal also carries no place data and must bring the count back from 1 to 0.
        bridge.ClientJalnoVio("{\"type\":\"" + HtmlJsWebImp.TYPE_DEL_FAVOR + "\"}");
        assertEquals(0, favourites.getRecordCount());
    }

    @Test
    public void aTemplateFileThatCannotBeFetchedIsReportedToTheUpdate() {
        // the template update switches to the new copy only when every file arrived
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "html_template_alias/poi_detail/common/template.html");
        try {
            // Port 1 on the loopback address is expected to refuse the connection, so httpGetFile
            // must throw rather than return as if the file arrived.
            HtmlTemplateHelper.httpGetFile(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1/html_template/poi_detail/common/template.html", file.getPath());
            org.junit.Assert.fail("no server there, yet the file counted as fetched");
        } catch (Exception expected) {
            assertTrue(expected instanceof java.io.IOException);
        }
    }
}
