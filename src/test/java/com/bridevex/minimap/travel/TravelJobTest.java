package com.bridevex.minimap.travel;

import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.track.TransitTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the travel screen opens the travel page of the user's city. */
@RunWith(RobolectricTestRunner.class)
public class TravelJobTest {

    @Test
    public void theTravelPageOfTheCityOpens() throws Exception {
        stubserver.StubServer.start();
        TransitTestSupport.located(31.23400, 121.47370);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout box = new FrameLayout(host);
        box.setId(R.id.container);
        host.setContentView(box);
        TravelFragment travel = TravelFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, travel).commitNow();
        WebView web = travel.getWebView();
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/travel/"));
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/travel/index.html?citycode=021"));
    }
}
