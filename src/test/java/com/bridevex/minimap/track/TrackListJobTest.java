/*
 * Checks the track list and detail screens. A helper uploads tracks as the signed-in user directly
 * through TrackLinesAddOneRequester, TrackLineShowActivity lists the city's public ones, and
 * tapping a row starts MapHttpTrackDetailActivity, built here from the captured intent. The second
 * test starts no server and opens MapTrackDetailActivity on a fixture track from the local store.
 */
package com.bridevex.minimap.track;

import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.minimap.track.net.ApCoordinate;
import com.bridevex.minimap.track.net.ApTrackLinesEntry;
import com.bridevex.minimap.track.net.TrackLinesAddOneRequester;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs: saved tracks are listed (the city's public ones from the server, TrackLineShowActivity) and shown (MapHttpTrackDetailActivity, MapTrackDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class TrackListJobTest {

    /** Uploads a track of the signed-in user in Shanghai, as SaveTrackLineActivity does. */
    private static void upload(String name, String km, boolean open) throws Exception {
        ApTrackLinesEntry t = new ApTrackLinesEntry();
        t.setName(name);
        t.setStartname("人民广场");
        t.setEndname("静安寺");
        t.setKilometres(km);
        t.setCreated("1700000000000");
        t.setStarted("1700000000000");
        // Started and ended are 600000 ms apart and alltime is 600, which the detail screen shows
        // as 00:10:00.
        t.setEnded("1700000600000");
        t.setKey("K" + System.nanoTime());
        t.setTriptype("walk");
        t.setAlltime("600");
        // Only tracks sent with "1" are expected in the public list below.
        t.setPublicmark(open ? "1" : "2");
        t.setCitycode("021");
        t.setCityname("上海市");
        t.setRises("3.5");
        t.setImgbase64("iVBORw0KGgo=");
        List<ApCoordinate> points = new ArrayList<>();
        for (String[] p : new String[][]{{"121.4737", "31.2340", "0"}, {"121.4600", "31.2290", "2"}, {"121.4482", "31.2235", "1"}}) {
            ApCoordinate c = new ApCoordinate();
            c.setCx(p[0]);
            c.setCy(p[1]);
            c.setType(p[2]);
            c.setDirection("250");
            points.add(c);
        }
        t.setCoordinates(points);
        // request() returns with the server's answer on the test thread, so all uploads are done
        // before the list opens.
        new TrackLinesAddOneRequester(RuntimeEnvironment.getApplication(), t).request();
    }

    @Test
    public void theCitysPublicTracksAreListedAndOneOpens() throws Exception {
        stubserver.StubServer.start();
        TransitTestSupport.signIn("13800138002");
        upload("外滩晨跑", "2600", true);
        upload("夜骑", "5400", true);
        upload("私人路线", "800", false);
        // Set after the uploads to 021, the code they carry, so the list looks at these tracks.
        AutoNaviSettingConfig.instance().setCurrentLocateCityCode("021");

        TrackLineShowActivity show = Robolectric.buildActivity(TrackLineShowActivity.class).setup().get();
        ListView list = show.findViewById(R.id.xunji_listview);
        // Waits for exactly the two public tracks and for the second one's user name. The third,
        // non-public upload must not show.
        waitFor(() -> list.getAdapter().getCount() == 2 && ((TrackLineEntry) list.getAdapter().getItem(1)).getUserName() != null);
        TrackLineEntry first = (TrackLineEntry) list.getAdapter().getItem(0);
        assertEquals("外滩晨跑", first.getTrackLineName());
        // The asserted name ends with the last four digits of the phone number signed in with.
        assertEquals("用户8002", first.getUserName());
        TextView kind = list.getAdapter().getView(1, null, list).findViewById(R.id.favorites_trave_item_type);
        // Row 1 is 夜骑, uploaded with 5400; its type line shows 5400 / 1000 = 5.40 after the walk
        // label.
        assertEquals("步行5.40公里", kind.getText().toString());

        list.performItemClick(null, 0, 0);
        Intent[] open = new Intent[1];
        // startedActivity drains the started-activity queue on every call, so the intent must be
        // kept from the call that finds it. A one-element array lets the lambda store it.
        waitFor(() -> (open[0] = TransitTestSupport.startedActivity(MapHttpTrackDetailActivity.class)) != null);
        assertNotNull(open[0]);
        MapHttpTrackDetailActivity detail = Robolectric.buildActivity(MapHttpTrackDetailActivity.class, open[0]).setup().get();
        TextView km = detail.findViewById(R.id.kil_track_line);
        waitFor(() -> km.getText().length() > 0);
        // The upload's 2600 shows as 2600 / 1000 = 2.60.
        assertEquals("2.60", km.getText().toString());
        assertEquals("外滩晨跑", ((TextView) detail.findViewById(R.id.position_track_line)).getText().toString());
        assertEquals("00:10:00", ((TextView) detail.findViewById(R.id.totaltime_track_line)).getText().toString());
    }

    @Test
    public void aLocalTrackShowsItsSummary() throws Exception {
        String id = TrackFixtures.recordedTrack("3", "前门");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapTrackDetailActivity.class).putExtra("favtrackID", id);
        MapTrackDetailActivity detail = Robolectric.buildActivity(MapTrackDetailActivity.class, intent).setup().get();
        TextView km = detail.findViewById(R.id.kil_track_line);
        waitFor(() -> km.getText().length() > 0);
        assertEquals("0.32", km.getText().toString());
        assertEquals("00:01:35", ((TextView) detail.findViewById(R.id.totaltime_track_line)).getText().toString());
        // Rise shows the fixture's 5.0, and the end address shows its 东单.
        assertEquals("5.0", ((TextView) detail.findViewById(R.id.rids_track_line)).getText().toString());
        assertEquals("东单", ((TextView) detail.findViewById(R.id.endadd_track_line)).getText().toString());
    }
}
