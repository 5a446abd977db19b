/*
 * Exercises FavoriteDataBaseHelper directly. The test clears the table, then saves, lists, renames
 * and deletes favourites. A repeated save of the same POI must not add a row, and renaming a
 * deleted one must fail.
 */
package com.bridevex.minimap.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.favorite.FavoriteSaveService;
import com.bridevex.minimap.save.helper.FavoriteDataBaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job: favourites are added, listed, renamed and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesJobTest {

    /**
     * Builds a POI with the given id, name and point, plus a fixed address.
     */
    private static POI poi(String id, String name, int x, int y) {
        POI p = new POI();
        p.setmId(id);
        p.setmName(name, true);
        p.setmAddr("北京市东城区", true);
        p.setPoint(x, y);
        return p;
    }

    @Test
    public void favouritesAreAddedListedRenamedAndDeleted() {
        // FavoriteSaveService is initialised with the application before the helper instance is
        // taken.
        FavoriteSaveService.init(RuntimeEnvironment.getApplication());
        FavoriteDataBaseHelper helper = FavoriteDataBaseHelper.newInstance();
        // Clears rows left by other tests so the counts below start from zero.
        helper.clear();
        POI duck = poi("S0010001", "全聚德烤鸭店", 116398012, 39898573);
        POI hotel = poi("S0010004", "北京饭店", 116408043, 39908972);
        helper.saveFavoriteBean(duck);
        helper.saveFavoriteBean(hotel);
        // The same POI is saved a second time, and the count of 2 shows that a repeat adds no new
        // row.
        helper.saveFavoriteBean(duck);
        assertEquals(2, helper.getRecordCount());
        assertTrue(helper.isHaveSave(hotel));

        assertTrue(helper.update(duck, "烤鸭"));
        assertTrue(helper.hasSameName("烤鸭"));
        // After the rename, the old name no longer matches any row.
        assertFalse(helper.hasSameName("全聚德烤鸭店"));
        assertEquals(2, helper.getRecordCount());

        helper.deleteFavoriteBean(hotel);
        List<POI> left = helper.getBeanToPoi();
        assertEquals(1, left.size());
        assertEquals("烤鸭", left.get(0).mName);
        // The hotel was deleted above, so updating it finds nothing and returns false.
        assertFalse(helper.update(hotel, "饭店"));
    }
}
