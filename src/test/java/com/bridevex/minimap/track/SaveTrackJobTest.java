/*
 * Exercises saving a recorded track against the stub server. Each test signs in with its own phone
 * number and writes a fixture track through TrackFixtures. Two tests open SaveTrackLineActivity
 * and tap save; the last one leaves the track unsynced and opens MapActivity instead. Results are
 * read back from the local track store and, once, from the server's track list, with the main
 * looper run while waiting because server answers arrive on other threads.
 */
package com.bridevex.minimap.track;

import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.dataset.dao.trackLinePoint.TrackPointEntry;
import com.bridevex.minimap.MapStatic;
import com.bridevex.minimap.save.helper.TrackLineDataBaseHelper;
import com.bridevex.minimap.save.helper.TrackPointDataBaseHelper;
import com.bridevex.minimap.track.net.TrackLinesQueryRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Job: a finished recording is saved in SaveTrackLineActivity: the summary shows, the track is uploaded and kept as saved. */
@RunWith(RobolectricTestRunner.class)
public class SaveTrackJobTest {

    @Test
    public void savingUploadsTheTrackAndKeepsItAsSaved() throws Exception {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1; // started through the splash screen
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the track's picture is kept on the SD card
        TransitTestSupport.signIn("13800138001");
        String id = TrackFixtures.recordedTrack("2", "天安门东");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveTrackLineActivity.class).putExtra("trackID", id);
        SaveTrackLineActivity save = Robolectric.buildActivity(SaveTrackLineActivity.class, intent).setup().get();
        TextView km = save.findViewById(R.id.total_distance);
        waitFor(() -> km.getText().length() > 0);
        // The fixture stores 320.0 as total kilometres and 95 as total time. The screen shows 320
        // / 1000 = 0.32 and shows 95 s as 00:01:35.
        assertEquals("0.32", km.getText().toString());
        assertEquals("00:01:35", ((TextView) save.findViewById(R.id.total_time)).getText().toString());
        assertEquals("天安门东", ((TextView) save.findViewById(R.id.begin_track_name)).getText().toString());

        save.findViewById(R.id.isnogong).performClick(); // saved as not public
        save.findViewById(R.id.btn_right).performClick();
        waitFor(save::isFinishing);
        // After save the screen finishes with result code 1025, and the fixture's status "2" must
        // have become "3".
        assertEquals(1025, shadowOf(save).getResultCode());
        TrackLineEntry saved = TrackLineDataBaseHelper.newInstance().queryTrackInfo(id);
        assertEquals("3", saved.getTrackLineStatus());
        // The fixture points climb from 40 to 45, a rise of 5.0. The second test expects 0.0 when
        // every point height is 0, so this value follows the point heights, not the 5.0 the
        // fixture also writes into the line.
        assertEquals("5.0", saved.getTrackLineEndHeight());
        // uploaded as not public, so the city's 鸟友路线 leaves it out
        assertEquals("2", new TrackLinesQueryRequester(save, new TrackLinesQueryRequester.TeackLineQueryRequestParam()).request().getInput().get(0).getPublicmark());
        // String.valueOf turns a null id into the text "null", so both a missing and an empty
        // server id fail this check.
        assertFalse(String.valueOf(saved.getHttpTrackID()).isEmpty() || "null".equals(String.valueOf(saved.getHttpTrackID())));
    }

    /** A track recorded without altitude readings (every height 0) is saved with no rise. */
    @Test
    public void aTrackWithoutAltitudesIsSavedWithNoRise() throws Exception {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TransitTestSupport.signIn("13800138003");
        String id = TrackFixtures.recordedTrack("2", "天安门东");
        // Every stored point is zeroed and written back before the save screen opens, so the rise
        // has to come from these points at save time.
        for (TrackPointEntry p : TrackPointDataBaseHelper.newInstance().queryCurrentTrackPoints(id)) {
            p.setHeight("0.0");
            TrackPointService.newInstance().update(p);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveTrackLineActivity.class).putExtra("trackID", id);
        SaveTrackLineActivity save = Robolectric.buildActivity(SaveTrackLineActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) save.findViewById(R.id.total_distance)).getText().length() > 0);
        save.findViewById(R.id.btn_right).performClick();
        waitFor(save::isFinishing);
        assertEquals("0.0", TrackLineDataBaseHelper.newInstance().queryTrackInfo(id).getTrackLineEndHeight());
    }

    /** A track kept unsynced is uploaded when the map signs in, before the user's profile is fetched. */
    @Test
    public void aTrackKeptBeforeTheProfileIsFetchedIsUploadedWhenTheMapSignsIn() throws Exception {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1;
        TransitTestSupport.signIn("13800138002");
        com.bridevex.birdmap.cache.UserInfoCache.newInstance().clearCache(); // the profile is not fetched yet
        com.bridevex.birdmap.config.AutoNaviSettingConfig.instance().setCurrentLocateCityCode("010");
        String id = TrackFixtures.recordedTrack("3", "天安门东");
        TrackLineEntry line = TrackLineDataBaseHelper.newInstance().queryTrackInfo(id);
        // An empty server id is the state the wait below treats as not yet uploaded.
        line.setHttpTrackID("");
        TrackLineDataBaseHelper.newInstance().inserNewTrackLineToHttp(line);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.bridevex.birdmap.act.PermissionInitProcessor.INIT_PERMISSONS);
        org.robolectric.android.controller.ActivityController<com.bridevex.minimap.MapActivity> map =
                Robolectric.buildActivity(com.bridevex.minimap.MapActivity.class).setup();
        // The upload is seen only as the local line gaining a server id. waitFor gives up after 10
        // s without failing, so the next assertion is what reports a timeout.
        waitFor(() -> !android.text.TextUtils.isEmpty(TrackLineDataBaseHelper.newInstance().queryTrackInfo(id).getHttpTrackID()));
        assertFalse(android.text.TextUtils.isEmpty(TrackLineDataBaseHelper.newInstance().queryTrackInfo(id).getHttpTrackID()));
        // The activity is taken through pause, stop and destroy so that it ends inside this test.
        map.pause().stop().destroy();
    }
}
