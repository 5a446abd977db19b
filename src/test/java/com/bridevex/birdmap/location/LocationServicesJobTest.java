/*
 * Exercises the app's location classes under Robolectric with fine and coarse location granted.
 * LocationManagerCustom and LocationService with FppLocationProvider locate by one stubbed Wi-Fi
 * access point through stubserver.StubServer, CmccService and CmccLocationClient hand positions to
 * their listeners, SelfLogDataManager keeps its rows when the upload path throws, GpsController
 * chooses which position to keep, and CityDataService answers city lookups. Asynchronous tests
 * wait in a loop of at most 100 rounds that sleeps and advances the main looper's clock, giving
 * time both to other threads and to work posted on the main looper.
 */
package com.bridevex.birdmap.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;

import com.bridevex.baselib.location.LocationProviderEx;
import com.bridevex.baselib.location.LocationService;
import com.bridevex.birdmap.cityinfo.CityDataService;
import com.bridevex.birdmap.cityinfo.CityInfoManager;
import com.bridevex.birdmap.cityinfo.CityInfoQuery;
import com.bridevex.minimap.GpsController;
import com.obnofen.api.application.LocationSDK;
import com.obnofen.api.bean.UploadDataBean;
import com.obnofen.api.database.DataUploadDBManger;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationClient;
import com.obnofen.api.location.CmccLocationListener;
import com.obnofen.api.logupload.SelfLogDataManager;
import com.obnofen.api.service.CmccService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Job: CityDataService, CmccService and LocationServiceCustom start and serve their callers; GpsController keeps the last usable fix. */
@RunWith(RobolectricTestRunner.class)
public class LocationServicesJobTest {
    /**
     * Set before each test; every system service and helper below is reached through this
     * application.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front, since asking Android's location services
        // for updates without them is refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Each test starts from an empty Wi-Fi scan; the Wi-Fi tests replace it with one access
        // point.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
    }

    /**
     * Builds a GPS-provider Location with 5 m accuracy and the current time; tests that need
     * another source set the provider afterwards.
     */
    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    @Test
    public void locationServiceCustomLocatesByWifi() throws Exception {
        // The stub server must be running before updates are asked for, since the Wi-Fi position
        // comes from it.
        stubserver.StubServer.start();
        // One access point at a level of -50 dBm makes up the whole scan.
        ScanResult ap = new ScanResult();
        ap.SSID = "office";
        ap.BSSID = "00:11:22:33:44:55";
        ap.level = -50;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(ap));

        final List<Location> got = new ArrayList<Location>();
        // Updates are delivered on the main looper, so the listener only runs while the loop below
        // idles it; the 1000 ms interval with 0 m minimum distance asks for each update.
        LocationManagerCustom.getInstance(app).requestLocationUpdates(LocationManagerCustom.FPP_PROVIDER, 1000, 0,
                new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        got.add(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                }, Looper.getMainLooper());
        // Up to 100 rounds of 50 ms real sleep plus 100 ms of looper time, ending at the first
        // location; if none arrives, got.get(0) below throws.
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // the service answers the Wi-Fi's WGS-84 position; the SDK shifts it to the map's GCJ-02
        assertEquals(39.9087, got.get(0).getLatitude(), 0.005);
        assertEquals(116.3975, got.get(0).getLongitude(), 0.01);
        assertEquals(LocationManagerCustom.FPP_PROVIDER, got.get(0).getProvider());
    }

    @Test
    public void locationServiceSendsWifiFixesToAPendingIntent() throws Exception {
        stubserver.StubServer.start();
        ScanResult ap = new ScanResult();
        ap.SSID = "office";
        ap.BSSID = "00:11:22:33:44:55";
        ap.level = -50;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(ap));

        // Overriding getProviderList leaves FppLocationProvider as the only provider the service
        // can choose, so the PendingIntent can be fed only by Wi-Fi locating.
        final FppLocationProvider fpp = new FppLocationProvider(app);
        LocationService service = new LocationService(app) {
            @Override
            public List<LocationProviderEx> getProviderList() {
                return Collections.<LocationProviderEx>singletonList(fpp);
            }
        };
        // Robolectric records each broadcast sent, including those sent through this
        // PendingIntent, and the loop below searches those records by action.
        PendingIntent intent = PendingIntent.getBroadcast(app, 0, new Intent("fpp.fix"), 0);
        service.requestLocationUpdatesPI(LocationManagerCustom.FPP_PROVIDER, 1000, 0, intent);
        Location got = null;
        for (int i = 0; i < 100 && got == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Every recorded broadcast is checked each round; one with the fpp.fix action and
            // KEY_LOCATION_CHANGED gives the delivered Location, and a later match replaces an
            // earlier one.
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("fpp.fix".equals(sent.getAction()) && sent.hasExtra(LocationManager.KEY_LOCATION_CHANGED)) {
                    got = sent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
                }
            }
        }
        // Updates are removed before the checks, so the service is stopped even when got stays
        // null and getLatitude throws.
        service.removeUpdatesPI(intent);
        assertEquals(39.9087, got.getLatitude(), 0.005);
        assertEquals(LocationManagerCustom.FPP_PROVIDER, got.getProvider());
    }

    @Test
    public void cmccServiceHandsGpsFixToItsCaller() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        new CmccLocationClient(app).startLocation();

        // create() then startCommand(0, 1) runs onCreate and onStartCommand with NORMAL_LOCATION
        // set as the intent's flags; the binder returned by onBind gives direct access to the
        // service object.
        ServiceController<CmccService> controller = Robolectric.buildService(CmccService.class,
                new Intent(app, CmccService.class).setFlags(CmccService.NORMAL_LOCATION)).create().startCommand(0, 1);
        CmccService service = ((CmccService.LocationBinder) controller.get().onBind(new Intent())).getService();
        final List<Location> got = new ArrayList<Location>();
        service.setmOnLocationChangedListener(new CmccService.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                got.add(location);
            }
        });
        // simulateLocation hands the location to the listeners on the shadow LocationManager;
        // idle() then runs what was posted to the main looper, and the last reported longitude
        // must match to 1e-6.
        shadowOf(lm).simulateLocation(fix(31.2317, 121.4726));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(121.4726, got.get(got.size() - 1).getLongitude(), 1e-6);
        // Destroying the controller runs the service's onDestroy before the test ends.
        controller.destroy();
    }

    @Test
    public void cmccLocationClientKeepsLocatingByNetworkWhileGpsHasNoFix() throws Exception {
        stubserver.StubServer.start();
        ScanResult ap = new ScanResult();
        ap.SSID = "office";
        ap.BSSID = "00:11:22:33:44:55";
        ap.level = -50;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(ap));
        // GPS is enabled but no GPS location is ever simulated, so each position the listener gets
        // here comes from Wi-Fi locating through the stub server.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // continuous high-accuracy locating, as the geo-fence manager asks, indoors: GPS on, no GPS fix
        final List<CmccLocation> got = new ArrayList<CmccLocation>();
        CmccLocationClient client = new CmccLocationClient(app);
        client.setLocationListener(new CmccLocationListener() {
            @Override
            public void onLocationChanged(CmccLocation location) {
                got.add(location);
            }
        });
        client.startLocation();
        // Waits for a third location within at most 100 rounds; three arrivals show locating kept
        // going after the first.
        for (int i = 0; i < 100 && got.size() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        client.onDestroy();
        assertEquals(3, got.size());
    }

    @Test
    public void selfLogKeepsItsBatchWhenTheServerRefusesTheUpload() throws Exception {
        stubserver.StubServer.start();
        // The upload path's handler throws for every request, so each upload made during this test
        // fails.
        stubserver.StubServer.path("/obnofen/lbs/upload", r -> { throw new Exception("refused"); });
        LocationSDK.init(app);
        DataUploadDBManger table = DataUploadDBManger.getInstance(app);
        // The check is relative to this starting count, so rows already in the table do not affect
        // it.
        long before = table.getItemCount();
        List<UploadDataBean> logs = new ArrayList<UploadDataBean>();
        for (int i = 0; i < 10; i++) {
            logs.add(new UploadDataBean());
        }
        try {
            // Ten empty beans are saved; the loop only sleeps, without idling the looper, until
            // the table holds exactly ten more rows or 100 rounds pass.
            SelfLogDataManager.getInstance(app).saveLog(logs);
            for (int i = 0; i < 100 && table.getItemCount() != before + 10; i++) {
                Thread.sleep(50);
            }
            assertEquals(before + 10, table.getItemCount());
        } finally {
            // Runs whether or not the check passed, so later tests start from the handlers
            // MapHandlers.register() sets up.
            stubserver.MapHandlers.register();
        }
    }

    @Test
    public void gpsControllerKeepsItsFixWhenAGpsFixHasAZeroCoordinate() {
        // The network-provider location comes first; the GPS-provider one after it has latitude 0,
        // and the kept location's latitude must still be the network value, 39.9140.
        GpsController.init(app);
        Location network = fix(39.9140, 116.4108);
        network.setProvider(LocationManager.NETWORK_PROVIDER);
        GpsController.instance().onLocationChanged(network);
        GpsController.instance().onLocationChanged(fix(0, 116.4108));
        assertEquals(39.9140, GpsController.instance().getLocation().getLatitude(), 1e-9);
        // the banner's point is the known position, not 0,0
        assertEquals(GpsController.instance().getLatestLocation().x, GpsController.instance().getBannerLocation().x);
        assertEquals(GpsController.instance().getLatestLocation().y, GpsController.instance().getBannerLocation().y);
    }

    @Test
    public void cityDataServiceAnswersQueries() throws Exception {
        // Both services are initialised before updateCityInfo; the loop then waits up to 100
        // rounds for code 0411 to become queryable.
        CityDataService.init(app);
        CityInfoManager.init(app);
        CityInfoManager.getInstance().updateCityInfo();
        for (int i = 0; i < 100 && CityInfoQuery.getInstance().queryByCode("0411") == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("大连市", CityInfoQuery.getInstance().queryByCode("0411").getCity());
        // The vague lookup must map adcode 110105 to city code 010, and the exact lookup must give
        // null for 999999 rather than throw.
        assertEquals("010", CityInfoQuery.getInstance().queryByAdCodeVague("110105").getCitycode());
        assertNull(CityInfoQuery.getInstance().queryByAdCode("999999"));
    }
}
