/*
 * Drives RoadLiveActivity against the stub server through its fragments, which the test finds by
 * tag, and reaches private fields through reflection. Two private helpers are at the end: comments
 * counts the comment requests the stub has seen, and texts collects a view tree's text. A third
 * helper, marker, waits for a road's current map marker. The main test follows one session in
 * order: open a road's reports, comment, follow, photograph and share, reopen the road, and view
 * the notice page. Later steps depend on the state earlier ones leave behind. The other tests
 * check a comment's rendering, the camera permission round trip, and sharing away from any road.
 */
package com.bridevex.birdmap.roadlive;

import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import com.bridevex.birdmap.net.ap.dataentry.road_live.EventByRoadIdBean;
import com.bridevex.birdmap.roadlive.activity.RoadLiveActivity;
import com.bridevex.birdmap.roadlive.adapter.DisplayAdapter;
import com.bridevex.birdmap.roadlive.cache.RoadLiveDraft;
import com.bridevex.minimap.GpsController;
import com.bridevex.birdmap.roadlive.fragment.MapRoadLiveFragment;
import com.bridevex.birdmap.net.ap.dataentry.road_live.RoundRoadEventBean;
import com.bridevex.minimap.map.LiveOverlay;
import com.bridevex.minimap.map.MarkerObject;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.bridevex.minimap.map.RoadLiveOverlay;
import com.bridevex.minimap.track.TransitTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Job: RoadLiveActivity shows the roads with reports, opens one road's reports with their comments, comments, follows and shares. */
@RunWith(RobolectricTestRunner.class)
public class RoadLiveJobTest {

    /** FileProvider keeps each authority's roots in a static cache, while each test has its own files folder. */
    @After
    public void forgetFileProviderRoots() {
        // The cache is a private static field, so it is cleared through reflection by its field
        // name; if that name changes, this fails at run time.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(android.support.v4.content.FileProvider.class, "sCache").clear();
    }

    @Test
    public void roadReportsCommentFollowShare() throws Exception {
        // Every test that talks to the app's network code starts the stub server first.
        stubserver.StubServer.start();
        // Wi-Fi scans get an empty list of results instead of whatever the shadow would give by
        // default.
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        TransitTestSupport.signIn("13800001111");
        FragmentActivity a = Robolectric.buildActivity(RoadLiveActivity.class).setup().get();
        // Fragment tags such as this one are used throughout these tests, so renaming a tag breaks
        // the lookups at run time, not at compile time.
        MapRoadLiveFragment map = (MapRoadLiveFragment) a.getSupportFragmentManager().findFragmentByTag("MapRoadLiveFragment");
        // Private field names read through reflection, here and for mLastPicPath and
        // mMarkerBundles, must match the fragment and overlay code.
        RoadLiveOverlay overlay = ReflectionHelpers.getField(map, "mRoadLiveOverlay");
        // The stub serves two roads with reports, so the overlay is ready once it shows two
        // markers.
        waitFor(() -> overlay.markerSize() == 2);
        // the user pans to central Beijing; a tap on the road there only zooms to it; zoomed in, a tap opens its reports
        com.obnofen.api.maps.Map m = ReflectionHelpers.callInstanceMethod(map, "getMap");
        // The marker shown before the camera move is kept so the next lookup can wait until the
        // overlay has replaced it.
        Marker far = marker(overlay, "R1001", null);
        m.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(39.9089, 116.4040), 12));
        Marker near = marker(overlay, "R1001", far);
        overlay.onMarkerClick(near);
        // At zoom 12 the first tap only zooms in. The wait for zoom 14 and the null display
        // fragment confirm that the reports did not open.
        waitFor(() -> m.getCameraPosition().zoom >= 14);
        assertNull(a.getSupportFragmentManager().findFragmentByTag("RoadLiveDisplayFragment"));
        // Passing near makes the lookup wait for the marker reloaded after the zoom; a tap on a
        // stale marker would not be handled.
        overlay.onMarkerClick(marker(overlay, "R1001", near));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("RoadLiveDisplayFragment") != null);
        Fragment display = a.getSupportFragmentManager().findFragmentByTag("RoadLiveDisplayFragment");
        ListView list = (ListView) display.getView().findViewById(com.bridevex.birdmap.R.id.content_list);
        // Header and footer rows are subtracted, so the count is the number of report rows alone.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 2);
        // The list wraps its adapter with headers or footers, so position 0 of the wrapped adapter
        // is the newest report, not a header.
        ListAdapter reports = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View v = display.getView();
        assertEquals("天安门至王府井", ((TextView) v.findViewById(R.id.road_detail)).getText().toString());
        // Passing a null convertView builds new rows from the adapter's current data.
        View newest = reports.getView(0, null, list), older = reports.getView(1, null, list);
        assertEquals("王府井路口施工", ((TextView) newest.findViewById(R.id.content)).getText().toString());
        assertEquals("天安门东侧车流缓慢", ((TextView) older.findViewById(R.id.content)).getText().toString());
        assertTrue(texts(older.findViewById(R.id.commentlist)).contains("已绕行"));

        // an empty comment is not sent; a typed one is
        long sent = comments();
        // The comment box is opened and sent while still empty, then opened again for the typed
        // comment.
        older.findViewById(R.id.comment_layout).performClick();
        v.findViewById(R.id.roadlive_send).performClick();
        older.findViewById(R.id.comment_layout).performClick();
        ((EditText) v.findViewById(R.id.roadlive_edit)).setText("前方已疏通");
        v.findViewById(R.id.roadlive_send).performClick();
        waitFor(() -> comments() > sent);
        // The count must rise by exactly one, which shows the empty send made no request.
        assertEquals(sent + 1, comments());
        // The row is built again, so it reflects the adapter's data after the comment was added.
        assertTrue(texts(reports.getView(1, null, list).findViewById(R.id.commentlist)).contains("前方已疏通"));

        v.findViewById(R.id.btn_concern).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已关注长安街", ShadowToast.getTextOfLatestToast());

        // back on the map the user photographs the road and shares the photo with a text, standing on Chang'an Avenue
        // (the title's back arrow sends the device's back key, which Robolectric can't inject)
        a.onBackPressed();
        // Going back shows the map fragment again; its view is null until it is restored.
        waitFor(() -> map.getView() != null);
        // The camera permission is granted before the tap, so the tap starts the capture intent
        // straight away instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        GpsController.instance().onLocationChanged(TransitTestSupport.fix(39.9088, 116.4030, 0, 40));
        // The photo tap uses the position reported just above as the user's standing point.
        map.getView().findViewById(R.id.btn_tkphoto).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The fragment picks the photo's output path itself. The test writes a 64 by 48 grey JPEG
        // there, as a camera app would.
        String photo = ReflectionHelpers.getField(map, "mLastPicPath");
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data Intent, so the fragment has to read the photo from the saved
        // path.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("RoadLiveShareFragment") != null);
        View share = a.getSupportFragmentManager().findFragmentByTag("RoadLiveShareFragment").getView();
        // The send button only becomes enabled some time after the page opens, so the test waits
        // for that before typing and sending.
        waitFor(() -> share.findViewById(R.id.send).isEnabled());
        assertEquals("长安街", ((TextView) share.findViewById(R.id.rdlv_roadname)).getText().toString());
        ((EditText) share.findViewById(R.id.share_context)).setText("东单路口积水");
        share.findViewById(R.id.send).performClick();
        // Both the upload request reaching the stub and the waiting queue becoming empty are
        // needed before the share counts as done.
        waitFor(() -> stubserver.StubServer.SEEN.contains("share_road_image") && RoadLiveDraft.getInstance().getWattingSendDraft().isEmpty());
        assertTrue(RoadLiveDraft.getInstance().getWattingSendDraft().isEmpty());

        // the road's reports now begin with the shared one
        a.onBackPressed();
        waitFor(() -> map.getView() != null && a.getSupportFragmentManager().findFragmentByTag("RoadLiveDisplayFragment") == null);
        // The overlay is fetched again after going back, in case the fragment replaced it, and
        // null means any shown marker will do.
        RoadLiveOverlay again = ReflectionHelpers.getField(map, "mRoadLiveOverlay");
        again.onMarkerClick(marker(again, "R1001", null));
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("RoadLiveDisplayFragment") != null);
        ListView list2 = (ListView) a.getSupportFragmentManager().findFragmentByTag("RoadLiveDisplayFragment").getView().findViewById(R.id.content_list);
        // Two reports are there from the start, so at least three rows means the shared report has
        // arrived.
        waitFor(() -> list2.getAdapter() != null && list2.getAdapter().getCount() - list2.getHeaderViewsCount() - list2.getFooterViewsCount() >= 3);
        View mine = ((HeaderViewListAdapter) list2.getAdapter()).getWrappedAdapter().getView(0, null, list2);
        assertEquals("东单路口积水", ((TextView) mine.findViewById(R.id.content)).getText().toString());
        assertEquals("老王", ((TextView) mine.findViewById(R.id.pic_name)).getText().toString());

        // the title's right button opens the notice page, which lists the followed road
        map.onRightBtnClicked(null);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("RoadLiveNoticFragment") != null);
        ListView followed = a.getSupportFragmentManager().findFragmentByTag("RoadLiveNoticFragment").getView().findViewById(R.id.notic_listview);
        // The list fills in asynchronously. Once it is not empty, the single road followed earlier
        // must be its only entry.
        waitFor(() -> followed.getAdapter().getCount() > 0);
        assertEquals(1, followed.getAdapter().getCount());
        assertEquals("长安街 天安门至王府井", ((TextView) followed.getAdapter().getView(0, null, followed).findViewById(R.id.rdlvname)).getText().toString());
    }

    /** A comment with angle brackets is shown as it was typed. */
    @Test
    public void commentWithBracketsShowsAsTyped() {
        // The JSON is parsed directly with Gson, with no server involved. isThumb is a string
        // field, and thumbList is empty.
        EventByRoadIdBean bean = new com.google.gson.Gson().fromJson("{\"activity\":\"\",\"eventList\":[{\"eventId\":\"E9\",\"desc\":\"积水\","
                + "\"isThumb\":\"false\",\"commentList\":[{\"name\":\"老李\",\"comment\":\"绕行<东单>\"}],\"thumbList\":[]}]}", EventByRoadIdBean.class);
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        View row = new DisplayAdapter(bean, new ArrayList<>(), a).getView(0, null, new ListView(a));
        // The row joins the name and the comment with a full-width colon, and the angle brackets
        // stay as typed.
        assertTrue(texts(row.findViewById(R.id.commentlist)).contains("老李：绕行<东单>"));
    }

    /** The camera opens on the first tap once the user allows it: the permission answer reaches the fragment with the code it asked with. */
    @Test
    public void cameraOpensOnFirstTapOnceAllowed() throws Exception {
        stubserver.StubServer.start();
        TransitTestSupport.signIn("13800001111");
        FragmentActivity a = Robolectric.buildActivity(RoadLiveActivity.class).setup().get();
        // Without the permission, the tap asks for it instead of opening the camera.
        a.findViewById(R.id.btn_tkphoto).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The answer comes back with the same request code that was asked for; if the fragment
        // does not match it, no capture intent starts and the next line fails.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }

    /** Away from every road the share page stays: the road lookup answers no road, and the photo can still be sent. */
    @Test
    public void shareAwayFromRoadsKeepsThePage() throws Exception {
        stubserver.StubServer.start();
        TransitTestSupport.signIn("13800001111");
        FragmentActivity a = Robolectric.buildActivity(RoadLiveActivity.class).setup().get();
        MapRoadLiveFragment map = (MapRoadLiveFragment) a.getSupportFragmentManager().findFragmentByTag("MapRoadLiveFragment");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This position is away from every road the stub knows.
        GpsController.instance().onLocationChanged(TransitTestSupport.fix(40.0500, 116.2000, 0, 40));
        map.getView().findViewById(R.id.btn_tkphoto).performClick();
        Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
        Bitmap shot = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // An unpainted bitmap is enough here; only a readable JPEG file at the fragment's path is
        // needed.
        try (FileOutputStream out = new FileOutputStream((String) ReflectionHelpers.getField(map, "mLastPicPath"))) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("RoadLiveShareFragment") != null);
        View share = a.getSupportFragmentManager().findFragmentByTag("RoadLiveShareFragment").getView();
        waitFor(() -> share.findViewById(R.id.send).isEnabled());
        assertTrue(share.findViewById(R.id.send).isEnabled());
    }

    /**
     * Counts comment requests over a copy of SEEN, so the count is a snapshot while the stub
     * server may still be recording requests.
     */
    static long comments() {
        return new ArrayList<>(stubserver.StubServer.SEEN).stream().filter("comment_road_image"::equals).count();
    }

    /**
     * Walks the tree depth first in child order and gives each TextView's text followed by a
     * newline. Other leaf views give nothing. For example, a layout holding TextViews "a" and "b"
     * gives "a\nb\n", so contains() matches any one line or any part of one.
     */
    static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The shown marker of the road's reports once it differs from not (the overlay reloads its markers after each camera move). */
    static Marker marker(RoadLiveOverlay overlay, String roadId, Marker not) throws InterruptedException {
        // The one-element array lets the polling lambda return the marker it found.
        Marker[] found = new Marker[1];
        waitFor(() -> {
            // The list is copied before it is walked because the overlay rebuilds its bundles
            // after each camera move. Bundles with no marker, or with the excluded marker, are
            // skipped, and the last match for the road wins.
            List<LiveOverlay.MarkerBundle<MarkerObject<?, RoundRoadEventBean.SectionListBean>>> bundles = ReflectionHelpers.getField(overlay, "mMarkerBundles");
            for (LiveOverlay.MarkerBundle<MarkerObject<?, RoundRoadEventBean.SectionListBean>> b : new ArrayList<>(bundles))
                if (b.marker != null && b.marker != not && roadId.equals(b.bundle.getData().getRoadId())) found[0] = b.marker;
            return found[0] != null;
        });
        return found[0];
    }

}
