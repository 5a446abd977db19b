package com.bridevex.minimap.travel;

import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.cityinfo.CityInfoQuery;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.SwitchCityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the travel page (TravelFragment) opens the travel service of the user's city and follows a switch of city. */
@RunWith(RobolectricTestRunner.class)
public class TravelJobTest {

    @Test
    public void thePageOfTheCityOpensAndFollowsACitySwitch() throws Exception {
        stubserver.StubServer.start();
        // the app reads its city list in at start
        waitFor(() -> CityInfoQuery.getInstance().queryByAdCode("110000") != null);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TravelFragment travel = TravelFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, travel, TravelFragment.TAG_FRAGMENT).commitNow();
        WebView web = travel.getWebView();
        // no page kept from before: the packaged one shows while the city's is asked for
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("citycode="));
        String beijing = shadowOf(web).getLastLoadedUrl();
        assertTrue(beijing, beijing.startsWith("http://127.0.0.1:18080/travel/index.html?citycode=010&sid="));

        // The user picks Shanghai in the city list (the title's right button).
        travel.getView().findViewById(R.id.titlebar).findViewById(R.id.btn_right).performClick();
        Intent pick = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(SwitchCityActivity.class.getName(), pick.getComponent().getClassName());
        City shanghai = CityInfoQuery.getInstance().queryByAdCode("310000");
        SwitchedCurrentCityHelp.getInstance().setSwitchCityInfo(shanghai, SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE);
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("selectcityinfo", shanghai));
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("citycode=021"));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:18080/travel/index.html?citycode=021&sid="));

        // Opened again, it starts from the page kept last time.
        TravelFragment again = TravelFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, again).commitNow();
        assertEquals(shadowOf(web).getLastLoadedUrl(), shadowOf(again.getWebView()).getLastLoadedUrl());
    }
}
