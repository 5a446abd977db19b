/*
 * Walks the recording screen through a whole track and checks two map-layer behaviours. In the
 * first test, fixes reach TrackingActivity through the GpsController singleton and reach
 * TrackGpsService through the shadow LocationManager. The service is created by hand from the
 * start intent the screen fired, since a started service is only recorded here. The other two
 * tests take the screen's private layer layout by reflection and call its callbacks directly.
 */
package com.bridevex.minimap.track;

import static com.bridevex.minimap.track.TransitTestSupport.fix;
import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.minimap.GpsController;
import com.bridevex.birdmap.locversion.data.WebPOI;
import com.bridevex.birdmap.net.ap.dataentry.walkout.DynamicLayerInfo;
import com.bridevex.minimap.map.TrackMapLayerLayout;
import com.bridevex.minimap.map.WebPOIOverlay;
import com.bridevex.minimap.save.helper.TrackLineDataBaseHelper;
import com.bridevex.minimap.save.helper.TrackPointDataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Job: a track is recorded in TrackingActivity as GPS fixes come (TrackGpsService stores the points), paused and ended. */
@RunWith(RobolectricTestRunner.class)
public class TrackRecordJobTest {

    @Test
    public void fixesMakeTheTrackAndItsTotals() throws Exception {
        stubserver.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        // Before recording only the start button shows.
        assertEquals(View.VISIBLE, tracking.findViewById(R.id.begin_xunji_layout).getVisibility());
        assertFalse(tracking.findViewById(R.id.over_track_lay).isShown());
        assertFalse(tracking.findViewById(R.id.pause_track_lay).isShown());

        // Without a GPS fix the track can't start.
        tracking.findViewById(R.id.begin_xunji_layout).performClick();
        // Tapped before any fix reached GpsController, start only shows this toast.
        assertEquals("当前GPS信号弱，请您到户外试试", ShadowToast.getTextOfLatestToast());

        GpsController.instance().onLocationChanged(fix(39.90857, 116.49554, 0, 40));
        // Start is tapped again only once the waiting-for-GPS indicator has gone.
        waitFor(() -> tracking.findViewById(R.id.wating_gps).getVisibility() == View.GONE);
        tracking.findViewById(R.id.begin_xunji_layout).performClick();
        Intent begin = TransitTestSupport.startedService(TrackGpsService.class);
        assertEquals("beginGps", begin.getStringExtra("dowhat"));
        // The screen picks the track id and hands it to the service in the start intent; every
        // later lookup uses it.
        String trackId = begin.getStringExtra("currentTrackLineID");
        // Delivers the intent with no flags as start id 1, so the service is recording before the
        // fixes below are simulated.
        Robolectric.buildService(TrackGpsService.class, begin).create().startCommand(0, 1);

        // Three fixes about 160 m apart along the avenue; a standing one (speed 0) is left out.
        shadowOf(lm).simulateLocation(fix(39.90857, 116.49554, 8, 40));
        shadowOf(lm).simulateLocation(fix(39.90857, 116.49554, 0, 40));
        shadowOf(lm).simulateLocation(fix(39.90857, 116.49367, 8, 42));
        shadowOf(lm).simulateLocation(fix(39.90857, 116.49180, 8, 45));
        waitFor(() -> !"".equals(String.valueOf(TrackLineDataBaseHelper.newInstance().queryTrackInfo(trackId).getTrackLineStartName())));

        assertEquals(3, TrackPointDataBaseHelper.newInstance().queryCurrentTrackPoints(trackId).size());
        // Each longitude step of 0.00187° at latitude 39.9° is about 0.00187 × 111320 m × cos
        // 39.9° ≈ 160 m, so two steps give the 320 m shown as 0.32.
        assertEquals("0.32", ((TextView) tracking.findViewById(R.id.total_distance_value)).getText().toString());
        TrackLineEntry line = TrackLineDataBaseHelper.newInstance().queryTrackInfo(trackId);
        assertNotNull(line.getTrackLineBeginAddress());
        assertEquals(line.getTrackLineBeginAddress(), line.getTrackLineStartName());

        tracking.findViewById(R.id.pause_track_lay).performClick();
        // Pausing sends the service an endGps command and leaves the line with status "2".
        assertEquals("endGps", TransitTestSupport.startedService(TrackGpsService.class).getStringExtra("dowhat"));
        assertEquals("2", TrackLineDataBaseHelper.newInstance().queryNotFinish().getTrackLineStatus());
        assertTrue(tracking.findViewById(R.id.over_track_lay).isShown());

        // Ending and saving keeps the end of the track.
        tracking.findViewById(R.id.over_track_lay).performClick();
        // The end button opens a popup; the shadow application records the latest one shown.
        PopupWindow ask = shadowOf(app).getLatestPopupWindow();
        assertTrue(ask.isShowing());
        ask.getContentView().findViewById(R.id.save_track).performClick();
        waitFor(() -> TransitTestSupport.startedActivity(SaveTrackLineActivity.class) != null);
        // The line is read again because ending writes its end time and total.
        line = TrackLineDataBaseHelper.newInstance().queryTrackInfo(trackId);
        assertTrue(Long.parseLong(line.getEndTrackTime()) >= Long.parseLong(line.getCreatedTime()));
        // The stored total divided by 1000 must format to 0.32, the value the screen showed while
        // recording.
        assertEquals("0.32", String.format("%.2f", Float.parseFloat(line.getTotalKilometres()) / 1000));
    }

    /** Job: the tracking screen's layer layout starts and follows camera moves: at the 1 km scale the parking dots show. */
    @Test
    public void layerLayoutFollowsCameraMoves() {
        stubserver.StubServer.start();
        TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        // The layout is a private field, read by reflection so its callbacks can be called without
        // a real map.
        TrackMapLayerLayout layers = ReflectionHelpers.getField(tracking, "mTrackMapLayerLayout");
        layers.onStart();
        // onStart comes first, as on a running screen, then a camera at zoom 13 with no tilt or
        // bearing.
        layers.onCameraChange(new CameraPosition(new LatLng(39.9086, 116.3975), 13, 0, 0));
        assertTrue(((WebPOIOverlay) ReflectionHelpers.getField(layers, "mRuntimeParkOverlay")).IsPointVisible());
    }

    /** Job: on the tracking screen a parking place of the parking layer, shown, opens the place list, which then hides. */
    @Test
    public void parkingPlaceOpensAndHidesThePlaceList() {
        stubserver.StubServer.start();
        TrackingActivity tracking = Robolectric.buildActivity(TrackingActivity.class).setup().get();
        TrackMapLayerLayout layers = ReflectionHelpers.getField(tracking, "mTrackMapLayerLayout");
        WebPOI park = new WebPOI();
        park.setName("王府井停车场");
        park.setLat(39.9129);
        park.setLon(116.4125);
        DynamicLayerInfo layer = new DynamicLayerInfo();
        layer.setName("实时停车");
        // One parking place arrives for a layer named 实时停车 with a null second argument. Posted
        // work then runs on the main looper before the overlay is touched.
        layers.onWebPOIRequested(new WebPOI[]{park}, null, layer);
        shadowOf(Looper.getMainLooper()).idle();
        ((WebPOIOverlay) ReflectionHelpers.getField(layers, "mRuntimeParkOverlay")).showItem(0);
        assertTrue(layers.isWebPoiInfoShow());
        layers.hideInfoWindow();
        assertFalse(layers.isWebPoiInfoShow());
    }
}
