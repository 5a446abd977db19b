/*
 * Opens screens through launch.Launch scripts that start on the main map. It checks that chosen
 * views are shown, have a size and begin above the bottom of the window. onScreen is the shared
 * check; its failure message names the view, its size and its top, so a failure shows where the
 * view landed.
 */
package com.bridevex.birdmap.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.bridevex.birdmap.R;
import com.bridevex.minimap.save.FavoritesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Job: the screens reached from the main map lay out their rows and lists on the screen, and a row's text takes the row's tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutStructureJobTest {
    /**
     * Ends in "; " so further commands can be appended to it.
     */
    private static final String MAIN_MAP = "click policycheck; click agree; click btn_gomap; ";

    /** The view is shown with a size and starts inside the screen. */
    private static void onScreen(Activity a, int id) {
        View v = a.findViewById(id);
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        // Only the top edge is compared with the decor height, so a view that starts on screen but
        // runs past the bottom still passes.
        int h = a.getWindow().getDecorView().getHeight();
        assertTrue(a.getResources().getResourceEntryName(id) + " " + v.getWidth() + "x" + v.getHeight() + " at " + xy[1],
                v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && xy[1] < h);
    }

    @Test
    public void minePageRowsShowAndTheFavouritesRowOpensItsListPage() throws Exception {
        Activity map = new launch.Launch().open("", MAIN_MAP + "click sbox_image", "");
        onScreen(map, R.id.more_content_layout);
        onScreen(map, R.id.iv_myfavorites);
        onScreen(map, R.id.update_version);

        // This run starts MapActivity by class name rather than through the opening script. It
        // then goes from the mine page's Favorites row to its Routes tab.
        Activity favourites = new launch.Launch().open("com.bridevex.minimap.MapActivity", "click sbox_image; text Favorites; text Routes", "");
        assertEquals(FavoritesActivity.class, favourites.getClass());
        onScreen(favourites, R.id.route_listview);
    }

    @Test
    public void layerMenuSettingsPageListsItsRowsWithTheirSwitches() throws Exception {
        Activity map = new launch.Launch().open("", MAIN_MAP + "click btn_togglelayer; text Map setting title", "");
        android.widget.ListView rows = map.findViewById(R.id.naviset_List);
        // The settings list must hold exactly three rows, and the first row's switch must be
        // shown.
        assertEquals(3, rows.getChildCount());
        onScreen(map, R.id.naviset_List);
        assertTrue(rows.getChildAt(0).findViewById(R.id.right_check).isShown());
    }
}
