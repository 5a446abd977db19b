package com.bridevex.birdmap.roadcamera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.DisclaimerConfig;
import com.bridevex.minimap.ElecEyeActivity;
import com.bridevex.minimap.GpsController;
import com.zenvivio.surveillanceservice.EyeDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** Job: the road camera layer of the electronic-eye map loads the city's cameras and shows the one ahead. */
@RunWith(RobolectricTestRunner.class)
public class RoadCameraLayerJobTest {

    @Test
    public void electronicEyeMapShowsTheCameraNearby() throws Exception {
        stubserver.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        AutoNaviSettingConfig.instance().setCurrentLocateCityCode("010");
        // the system binds the app's own eye service
        EyeDataService service = Robolectric.buildService(EyeDataService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("CMCCWZDZY20140829").setPackage(app.getPackageName()),
                new ComponentName(app, EyeDataService.class), service.onBind(null));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // a GPS fix near Tiananmen, under 200 m from the red-light camera and 340 m from the speed camera
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9090);
        fix.setLongitude(116.3960);
        fix.setAccuracy(5);

        DisclaimerConfig.instance().setConfig(false); // agreed at the first start, as when the map opens the screen: the app's GPS runs
        ElecEyeActivity eye = Robolectric.buildActivity(ElecEyeActivity.class).setup().get();
        TextView info = eye.findViewById(R.id.elec_info);
        for (int i = 0; i < 100 && !CMRoadCameraDataTool.instance().isCameraDataPrepared("010"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the GPS fix reaches the loaded cameras
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(info.getText().toString(), info.getText().toString().endsWith("闯红灯电子眼"));
    }
}
