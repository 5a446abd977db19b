/*
 * Drives the camera-warning screen end to end under Robolectric. Camera data is written to the
 * app's RoadCamera folder and the app's own EyeDataService is registered as the answer to a bind;
 * only then is ElecEyeActivity set up. One simulated GPS fix near the first camera goes through
 * the shadow LocationManager. After the main looper idles, the test checks the warning text, the
 * hidden GPS-waiting view, the speed figure, and that the close button finishes the screen.
 */
package com.bridevex.minimap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.act.PermissionInitProcessor;
import com.bridevex.birdmap.global.CMGlobal;
import com.zenvivio.surveillanceservice.EyeDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;

/** Job: the road camera (electronic eye) screen warns of the nearest camera and shows the speed once a GPS fix comes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MapStatic.class)
public class ElecEyeJobTest {

    @Test
    public void aGpsFixNearACameraShowsTheWarningAndTheSpeed() throws Exception {
        // Started first, so that requests the screen makes while it is built have a server to
        // answer them.
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1; // started through the splash screen
        Context app = RuntimeEnvironment.getApplication();
        // An empty list rather than none, so code that reads the scan results gets no entries
        // instead of nothing.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        // Grants the app's start-up permission set, so permission checks pass without any request
        // step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionInitProcessor.INIT_PERMISSONS);
        // the prepared camera data: a speed camera and a red-light camera on Chang'an Avenue
        File dir = new File(CMGlobal.homeFilePath(app), "RoadCamera");
        // mkdirs returns false when the folder already exists, and that case is harmless here.
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "beijing.txt"))) {
            // One camera per line. Longitude comes before latitude, as the fix's coordinates below
            // show.
            w.write("116.3975,39.9087,4,60,90\n116.4100,39.9087,5,0,90\n");
        }
        // the app's own camera service, as binding to it gives it on a device
        EyeDataService service = Robolectric.buildService(EyeDataService.class).create().get();
        // Registered before the activity is set up, so any bind the activity makes during setup
        // receives this service's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, EyeDataService.class), service.onBind(null));

        ElecEyeActivity eye = Robolectric.buildActivity(ElecEyeActivity.class).setup().get();
        // Runs the main-looper tasks due within two seconds of fake time, so the screen's start-up
        // work is done before the fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3952); // about 200 m west of the speed camera
        fix.setSpeed(10f);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the listeners registered for the GPS provider.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        TextView warning = eye.findViewById(R.id.elec_info);
        assertEquals(View.VISIBLE, warning.getVisibility());
        // The shown text is passed as the failure message, so a failed check reports what the
        // screen actually showed.
        assertTrue(warning.getText().toString(), warning.getText().toString().endsWith("限速电子眼"));
        assertEquals(View.GONE, eye.findViewById(R.id.wating_gps).getVisibility());
        // The speed is set in metres per second, and 10 m/s × 3.6 = 36 km/h.
        assertTrue(((TextView) eye.findViewById(R.id.txt_speedinfo)).getText().toString().contains("36"));

        eye.findViewById(R.id.btn_close).performClick();
        assertTrue(eye.isFinishing());
    }
}
