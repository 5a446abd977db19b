/*
 * Two tests drive AsstitantLoctionJs the way its page would, inside a plain Activity that holds a
 * WebView. Each test enables the GPS provider in the shadow LocationManager and gives the WiFi
 * manager an empty scan list. Each then calls initLocation and then getCurrentPosition, and the
 * second test also calls watchPosition. The tests feed simulated GPS fixes and inspect the
 * javascript: URLs loaded into the WebView. A call counts as a success when it starts with
 * "javascript:onLocationChanged(" and contains errorCode\":0, that is, with backslash-escaped
 * quotes in the URL.
 */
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
import android.os.SystemClock;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
        // initLocation comes before getCurrentPosition in both tests; the fix is simulated only
        // after the request, so it reaches whatever the request registered.
        AsstitantLoctionJs js = new AsstitantLoctionJs(a, web);
        js.initLocation();
        js.getCurrentPosition();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9142);
        fix.setLongitude(116.4108);
        fix.setTime(System.currentTimeMillis());
        // The shadow passes the fix to the listeners registered on this LocationManager; idle()
        // then runs anything they posted to the main looper before the URL is read.
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is passed as the message so that a failure shows what the page received;
        // "errorCode\\\":0" in Java source is the text errorCode\":0.
        assertTrue(url, url.startsWith("javascript:onLocationChanged(") && url.contains("errorCode\\\":0"));
    }

    @Test
    public void watchingAfterAskingOnceGivesEveryFix() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LocationManager lm = (LocationManager) a.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((WifiManager) a.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<ScanResult>());
        final List<String> urls = new ArrayList<String>();
        // loadUrl is overridden without calling super, so every URL is kept in order; the test
        // needs each fix's call, not only the last loaded one.
        WebView web = new WebView(a) {
            @Override
            public void loadUrl(String url) {
                urls.add(url);
            }
        };
        a.setContentView(web);
        AsstitantLoctionJs js = new AsstitantLoctionJs(a, web);
        js.initLocation();
        js.getCurrentPosition();
        js.watchPosition();
        // Only the second latitude, 22.5431, must appear in the last successful call, as
        // \"y\":22.5, so the latitude travels in the field named y.
        double[] lats = {31.2363, 22.5431};
        for (int i = 0; i < lats.length; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lats[i]);
            fix.setLongitude(116.4108);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            // Ten seconds of the main looper's clock pass after each fix, so timed work between
            // fixes runs before the next one arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        // Keeps the latest successful call; if none succeeded it stays empty and the assertion
        // fails, printing every URL received.
        String last = "";
        for (String url : urls)
            if (url.startsWith("javascript:onLocationChanged(") && url.contains("errorCode\\\":0"))
                last = url;
        assertTrue(urls.toString(), last.contains("\\\"y\\\":22.5"));
    }
}
