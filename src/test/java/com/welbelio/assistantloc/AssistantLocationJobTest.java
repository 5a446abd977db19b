package com.welbelio.assistantloc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** Job: the assistant location's JS interface gives the page the device's position. */
@RunWith(RobolectricTestRunner.class)
public class AssistantLocationJobTest {

    @Test
    public void aPageAskingForThePositionGetsIt() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((WifiManager) a.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<ScanResult>());
        WebView web = new WebView(a);
        a.setContentView(web);
        AsstitantLoctionJs js = new AsstitantLoctionJs(a, web);
        js.initLocation();
        js.getCurrentPosition();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9142);
        fix.setLongitude(116.4108);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("javascript:onLocationChanged(") && url.contains("errorCode\\\":0"));
    }
}
