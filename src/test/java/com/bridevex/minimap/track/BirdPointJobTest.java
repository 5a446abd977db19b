/*
 * Drives the bird-point picker from the save screen. A save screen is opened over a fixture track,
 * GPS positions are pushed straight into the GpsController singleton, and BirdPointActivity
 * instances are built by hand from the intents the save screen fires. The picked point comes back
 * through the activity-result path, so the test forwards the picker's result code and intent to
 * the save screen itself before checking its label.
 */
package com.bridevex.minimap.track;

import static com.bridevex.minimap.track.TransitTestSupport.fix;
import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.MapStatic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job: while saving a track the user picks the bird-watching point it belongs to from those near him (BirdPointActivity). */
@RunWith(RobolectricTestRunner.class)
public class BirdPointJobTest {

    @Test
    public void theNearestBirdPointsArePickedForTheTrack() throws Exception {
        stubserver.StubServer.start();
        MapStatic.APP_STATUS = 1;
        String id = TrackFixtures.recordedTrack("2", "天安门东");
        SaveTrackLineActivity save = Robolectric.buildActivity(SaveTrackLineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaveTrackLineActivity.class).putExtra("trackID", id)).setup().get();

        // Far from every bird-watching point (Harbin): the list stays empty.
        GpsController.instance().onLocationChanged(fix(45.80, 126.53, 0, 150));
        // Built without an intent, as a standalone picker. With the last fix in Harbin it finds
        // nothing and says so in a toast, which is polled for because search answers arrive on
        // another thread.
        BirdPointActivity far = Robolectric.buildActivity(BirdPointActivity.class).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(far.getString(R.string.poi_not_search), ShadowToast.getTextOfLatestToast());

        GpsController.instance().onLocationChanged(fix(39.90787, 116.41204, 0, 40));
        save.findViewById(R.id.bird_point_selet_btn).performClick();
        // Takes the save screen's pending start-for-result. The same intent is handed back in
        // receiveResult so the answer matches that request.
        Intent pick = shadowOf(save).getNextStartedActivityForResult().intent;
        BirdPointActivity points = Robolectric.buildActivity(BirdPointActivity.class, new Intent(pick)).setup().get();
        RecyclerView list = points.findViewById(R.id.bird_point_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // the Beijing points within 200 km, nearest first
        assertEquals(3, list.getAdapter().getItemCount());
        // the list takes the screen below the title bar
        assertTrue(list.getHeight() > 0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertNotNull(second);
        assertEquals("圆明园", ((TextView) second.itemView.findViewById(R.id.item_point_name)).getText().toString());
        second.itemView.findViewById(R.id.bird_point_all_layout).performClick();

        // Tapping a row ends the picker with result code 120 and an intent whose poiid extra names
        // the picked point.
        assertEquals(120, shadowOf(points).getResultCode());
        shadowOf(save).receiveResult(pick, 120, shadowOf(points).getResultIntent());
        assertEquals("圆明园", ((TextView) save.findViewById(R.id.bird_point_selet)).getText().toString());
        assertEquals("B0010002", shadowOf(points).getResultIntent().getStringExtra("poiid"));
    }
}
