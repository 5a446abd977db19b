/*
 * Checks, in one ordered run against the stub server, the two background services the app start
 * sets up. ComponentInitializer.init starts SupportService and schedules CMCurrentCityService by
 * alarm. Fixes fed to GpsController then drive the current city code, and the disclaimer config
 * gates SupportService's requests. Later steps lean on earlier ones: the city code kept from the
 * first fix is checked again after the second.
 */
package com.bridevex.birdmap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bridevex.birdmap.config.DisclaimerConfig;
import com.bridevex.birdmap.global.CMCurrentCity;
import com.bridevex.birdmap.global.CMCurrentCityService;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.util.ComponentInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Job: the app's start schedules CMCurrentCityService and starts SupportService; both do their work. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesJobTest {

    /**
     * Builds a network-provider fix stamped with the current wall-clock time.
     */
    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /**
     * Polls up to 200 times, each round sleeping 25 ms and then running the main looper's pending
     * tasks, so it gives up after about 5 s. It returns the last check so callers can assert on
     * it.
     */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    @Test
    public void currentCityFollowsTheFixAndSupportServiceRefreshesAfterTheDisclaimer() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ComponentInitializer.init(app);
        // getNextStartedService takes the start that ComponentInitializer.init issued; its
        // component must be SupportService.
        assertEquals(SupportService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent must carry a saved intent naming
        // CMCurrentCityService.
        assertEquals(CMCurrentCityService.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
                .getSavedIntent().getComponent().getClassName());

        GpsController.init(app);
        GpsController.instance().onLocationChanged(fix(39.9140, 116.4108));
        // startCommand(0, 1) passes no flags and start id 1. The fix above must then turn into
        // city code "010".
        Robolectric.buildService(CMCurrentCityService.class).create().startCommand(0, 1);
        assertTrue(waitFor(() -> "010".equals(CMCurrentCity.instance().getCityCode())));
        // A fix outside every served city gets no address: the city stays as it was.
        GpsController.instance().onLocationChanged(fix(20.0, 150.0));
        Robolectric.buildService(CMCurrentCityService.class).create().startCommand(0, 2);
        // The condition is never true, so this always waits the full 200 rounds, about 5 s, giving
        // the second lookup time to finish; the result is ignored.
        waitFor(() -> false);
        assertEquals("010", CMCurrentCity.instance().getCityCode());

        // Nothing is fetched before the user accepted the disclaimer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.buildService(SupportService.class).create().startCommand(0, 1);
        // A fixed 300 ms pause is used because the check is that a request did not happen.
        Thread.sleep(300);
        assertFalse(StubServer.SEEN.contains("/splashy_id_url"));
        // Only after the config is set to false does the next start reach the stub's
        // "/splashy_info_url".
        DisclaimerConfig.instance().setConfig(false);
        SupportService support = Robolectric.buildService(SupportService.class).create().startCommand(0, 2).get();
        assertTrue(waitFor(() -> StubServer.SEEN.contains("/splashy_info_url")));
        // its work handed on, the start-only service stops itself
        assertTrue(shadowOf(support).isStoppedBySelf());
    }
}
