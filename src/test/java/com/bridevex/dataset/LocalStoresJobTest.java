/*
 * Runs each local store through save, list, update and delete, each service initialised with the
 * application first. Favorites are keyed by md5 key, and navigation history drops a repeated
 * route. The track line store changes the saved line's totals and status, and the cache store
 * overwrites values and falls back to a default. A hand-mapped class then checks that DbContext
 * finds and deletes a record by a char field.
 */
package com.bridevex.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bridevex.baselib.db.DbContext;
import com.bridevex.baselib.db.anno.DbField;
import com.bridevex.baselib.db.anno.DbTable;
import com.bridevex.birdmap.routeplan.model.NaviPoint;
import com.bridevex.dataset.dao.favorite.FavoriteBean;
import com.bridevex.dataset.dao.navifromto.NaviFromToBean;
import com.bridevex.dataset.dao.trackLine.TrackLineEntry;
import com.bridevex.minimap.datacache.CacheDataService;
import com.bridevex.minimap.favorite.FavoriteSaveService;
import com.bridevex.minimap.fromto.NaviFromToHistoryRecorder;
import com.bridevex.minimap.fromto.NaviFromToHistoryService;
import com.bridevex.minimap.track.TrackLineService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Job: the local stores save, list, update and delete their records through their data services. */
@RunWith(RobolectricTestRunner.class)
public class LocalStoresJobTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The key decides identity; oid and address come from it and the name, and the coordinates are
     * the same for every favorite.
     */
    private static FavoriteBean favorite(String key, String name) {
        FavoriteBean f = new FavoriteBean();
        f.setMd5key(key);
        f.setOid("oid-" + key);
        f.setOname(name);
        f.setAddress("addr " + name);
        f.setLongitude(116397);
        f.setLatitude(39909);
        return f;
    }

    @Test
    public void favoritesNaviHistoryTracksAndCacheKeepTheirRecords() {
        FavoriteSaveService.init(app);
        FavoriteSaveService favorites = FavoriteSaveService.newInstance();
        favorites.save(favorite("k1", "Cafe"));
        favorites.save(favorite("k2", "Park"));
        favorites.save(favorite("k1", "Cafe renamed"));          // same key: updated, not added
        assertEquals(2, favorites.loadAll().size());
        // The probe has an empty name, so the lookup goes by key and returns the renamed record.
        assertEquals("Cafe renamed", favorites.queryName(favorite("k1", "")).getOname());
        favorites.deleteByKey("k2");
        assertEquals(1, favorites.count());

        NaviFromToHistoryService.init(app);
        NaviFromToHistoryRecorder recorder = NaviFromToHistoryRecorder.instance();
        NaviPoint home = new NaviPoint("Home", 39.90, 116.40);
        NaviPoint work = new NaviPoint("Work", 39.95, 116.30);
        recorder.saveHistory(home, work, Arrays.asList(new NaviPoint("Via", 39.92, 116.35)));
        recorder.saveHistory(home, work, Arrays.asList(new NaviPoint("Via", 39.92, 116.35)));  // same route
        // The reverse direction with no via points counts as a separate route, giving two entries.
        recorder.saveHistory(work, home, null);
        List<NaviFromToBean> history = recorder.loadHistory();
        assertEquals(2, history.size());
        // The order of the history list is not assumed; the entry starting at "Home" is picked by
        // name.
        NaviFromToBean withVia = "Home".equals(history.get(0).getStartName()) ? history.get(0) : history.get(1);
        assertEquals("Via", withVia.getWayPoints().get(0).getName());
        recorder.clearHistory();
        assertTrue(recorder.loadHistory().isEmpty());

        TrackLineService.init(app);
        TrackLineService tracks = TrackLineService.newInstance();
        TrackLineEntry line = new TrackLineEntry();
        line.setTrackLineID("t1");
        line.setTrackLineStatus("1");
        tracks.save(line);
        // Of the four values, the test checks only the second, which becomes the line's total
        // kilometres.
        tracks.updateLocationSql("600", "1200", "12:00", "42");
        // Status goes from "1" to "2".
        tracks.updateToPauseStatus();
        TrackLineEntry stored = tracks.queryTrackLineInfo("t1");
        assertEquals("1200", stored.getTotalKilometres());
        assertEquals("2", stored.getTrackLineStatus());
        // Deletes without naming a line, and "t1" is gone afterwards.
        tracks.deleteTrackLine();
        assertNull(tracks.queryTrackLineInfo("t1"));

        CacheDataService.init(app);
        CacheDataService cache = CacheDataService.newInstance();
        cache.save("city", "010");
        // A second save under the same key replaces "010".
        cache.save("city", "021");
        assertEquals("021", cache.get("city"));
        cache.delete("city");
        assertFalse(cache.hasValue("city"));
        // With the key deleted, the two-argument get returns its default.
        assertEquals("none", cache.get("city", "none"));
    }

    /**
     * Mapped by annotations to table "grade", with id as the key and a char field stored in column
     * mark.
     */
    @DbTable(name = "grade")
    public static class Grade {
        @DbField(name = "id", isDbKey = true)
        public String id;
        @DbField(name = "mark")
        public char mark;
    }

    @Test
    public void aRecordWithACharFieldIsFoundAndDeletedByItsValues() {
        DbContext db = DbContext.getInstance(app, "grades", 1);
        // The table is created by hand before add, with mark as a blob column.
        db.execSQL("create table if not exists grade (id text primary key, mark blob)", null);
        Grade a = new Grade();
        a.id = "g1";
        a.mark = 'A';
        db.add(a);
        // The probe sets only mark and leaves id null, so get must match the record by the mark
        // value.
        Grade byMark = new Grade();
        byMark.mark = 'A';
        assertEquals("g1", db.get(byMark).id);
        // delete returns the number of rows removed: one.
        assertEquals(1, db.delete(a));
        assertNull(db.get(byMark));
    }
}
