/*
 * Covers the favourites screens. Every test starts from a cleared favourites table held in a
 * field. It checks the tag grid and the place list of a tag, and the shortcut activity that plans
 * a drive to a saved place through the stub server and GpsController. It also checks that this
 * activity closes itself when there is nothing to drive to, and that a long press shows the
 * delete-mode buttons.
 */
package com.bridevex.minimap.save;

import static com.bridevex.minimap.track.TransitTestSupport.startedActivity;
import static com.bridevex.minimap.track.TransitTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.navi.NaviActivity;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.navi.tools.NaviUtilTools;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs: the favourites' tag screen (FavoritesScreen) lists the tags and opens the places of one; a favourite's home-screen
 * shortcut (FavoritesIntentNavi) plans the drive there and opens navigation; a long press on a favourite enters the
 * favourites screen's delete mode.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesScreensJobTest {

    private FavoriteDataBaseHelper favourites;

    /**
     * Turns latitude and longitude into map pixels before storing them. A null tag leaves the
     * place without a tag.
     */
    private static POI poi(String id, String name, double lat, double lon, String tag) {
        GeoPoint at = NaviUtilTools.latLongToPixels(lat, lon);
        POI p = new POI();
        p.setmId(id);
        p.setmName(name, true);
        p.setmAddr("北京市东城区", true);
        p.setPoint(at.x, at.y);
        p.setTagmark(tag);
        return p;
    }

    @Before
    public void favourites() {
        favourites = FavoriteDataBaseHelper.newInstance();
        // The table is cleared before each test so only that test's favourites are on screen.
        favourites.clear();
    }

    @Test
    public void tagsListAndOpenTheirPlaces() {
        favourites.saveFavoriteBean(poi("S0010001", "全聚德烤鸭店", 39.898573, 116.398012, null));
        FavoritesScreen none = Robolectric.buildActivity(FavoritesScreen.class).setup().get();
        assertEquals(View.GONE, none.findViewById(R.id.tagmark_gridview).getVisibility()); // no tag given yet

        favourites.saveFavoriteBean(poi("S0010002", "东来顺饭庄", 39.911035, 116.411210, "吃饭"));
        favourites.saveFavoriteBean(poi("S0010003", "护国寺小吃", 39.935322, 116.374370, "吃饭"));
        favourites.saveFavoriteBean(poi("S0010004", "北京饭店", 39.908972, 116.408043, "住"));
        FavoritesScreen screen = Robolectric.buildActivity(FavoritesScreen.class).setup().get();
        GridView tags = screen.findViewById(R.id.tagmark_gridview);
        assertEquals(2, tags.getAdapter().getCount());
        // The grid's order is not assumed: the test finds which cell holds 吃饭 and taps that one.
        int eat = "吃饭".equals(tags.getAdapter().getItem(0)) ? 0 : 1;
        tags.performItemClick(null, eat, eat);
        // The tap starts FavoritesScreenResult with the tag in the "tagmark" extra, and that
        // intent is reused to build the result screen.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals("吃饭", open.getStringExtra("tagmark"));

        FavoritesScreenResult result = Robolectric.buildActivity(FavoritesScreenResult.class, open).setup().get();
        // The list is the first child of the result screen's content view. It must hold the two
        // places tagged 吃饭.
        ListView list = (ListView) ((android.view.ViewGroup) result.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void shortcutPlansTheDriveToTheFavourite() throws Exception {
        stubserver.StubServer.start();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled and a current location fed straight to GpsController, so the
        // drive has a known start.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        GpsController.init(RuntimeEnvironment.getApplication()); // as the map screens do
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.90857);
        here.setLongitude(116.39554);
        GpsController.instance().onLocationChanged(here);
        favourites.saveFavoriteBean(poi("S0010004", "北京饭店", 39.908972, 116.408043, null));

        Intent home = new Intent(Intent.ACTION_VIEW).putExtra("typeandposition", -2); // no home set: nothing to do
        Robolectric.buildActivity(FavoritesIntentNavi.class, home).setup();
        // startedActivity returns null when no NaviActivity was started.
        assertNull(startedActivity(NaviActivity.class));

        // Position 0 points at the only favourite saved above, whose name must come back as the
        // drive's end point.
        Intent shortcut = new Intent(Intent.ACTION_VIEW).putExtra("typeandposition", 0);
        FavoritesIntentNavi navi = Robolectric.buildActivity(FavoritesIntentNavi.class, shortcut).setup().get();
        // The shortcut activity is already finishing, yet navigation starts later, so waitFor
        // polls until an activity has been started.
        assertTrue(navi.isFinishing());
        waitFor(() -> shadowOf(navi).peekNextStartedActivity() != null);
        Intent drive = startedActivity(NaviActivity.class);
        assertEquals("北京饭店", ((NaviPoint) drive.getParcelableExtra("end_navi_point")).getName());
    }

    @Test
    public void aShortcutToNothingClosesItsBlankScreen() {
        Intent home = new Intent(Intent.ACTION_VIEW).putExtra("typeandposition", -2); // no home set
        assertTrue(Robolectric.buildActivity(FavoritesIntentNavi.class, home).setup().get().isFinishing());
        // With one favourite saved, position 1 points past it, as if it had been deleted.
        favourites.saveFavoriteBean(poi("S0010004", "北京饭店", 39.908972, 116.408043, null));
        Intent deleted = new Intent(Intent.ACTION_VIEW).putExtra("typeandposition", 1); // its favourite was deleted since
        assertTrue(Robolectric.buildActivity(FavoritesIntentNavi.class, deleted).setup().get().isFinishing());
    }

    @Test
    public void longPressOnAFavouriteEntersDeleteMode() throws Exception {
        favourites.saveFavoriteBean(poi("S0010004", "北京饭店", 39.908972, 116.408043, null));
        // Opens the favourites page and long-presses its first row. The bottom button layout
        // becoming visible is the sign of delete mode.
        android.app.Activity screen = new launch.Launch().open(FavoritesActivity.class.getName(), "longrow listView 0", "");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottmbutton_layout).getVisibility());
    }
}
