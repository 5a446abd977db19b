package com.bridevex.birdmap.html.poi_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.html.html_js.HtmlJsWebImp;
import com.bridevex.birdmap.locversion.view.JavaScriptWebView;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job: a place's detail page loads its HTML template, and its JavaScript bridge adds the place to favourites and removes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class PoiDetailJobTest {

    @Test
    public void detailPageBridgeAddsAndRemovesAFavourite() throws Exception {
        POI poi = new POI();
        poi.setmId("S0010004");
        poi.setmName("北京饭店", true);
        poi.setmAddr("北京市东城区东长安街33号", true);
        poi.setPoint(116408043, 39908972);
        Intent intent = new Intent().putExtra(PoiDetailActivity.BUNDLE_POI, poi);
        PoiDetailActivity screen = Robolectric.buildActivity(PoiDetailActivity.class, intent).setup().get();

        JavaScriptWebView web = screen.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(".html"));
        HtmlJsWebImp bridge = (HtmlJsWebImp) shadowOf(web).getJavascriptInterface(JavaScriptWebView.JAVA_SCRIPT_OBJ_NAME);

        FavoriteDataBaseHelper favourites = FavoriteDataBaseHelper.newInstance();
        favourites.clear();
        assertFalse(favourites.isHaveSave(poi));
        bridge.ClientJalnoVio("{\"type\":\"" + HtmlJsWebImp.TYPE_ADD_FAVOR + "\"}");
        assertTrue(favourites.isHaveSave(poi));
        assertEquals(1, favourites.getRecordCount());
        bridge.ClientJalnoVio("{\"type\":\"" + HtmlJsWebImp.TYPE_DEL_FAVOR + "\"}");
        assertEquals(0, favourites.getRecordCount());
    }
}
