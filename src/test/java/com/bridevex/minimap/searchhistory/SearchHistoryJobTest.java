/*
 * Checks search history at two levels. At the service level, words of several kinds are inserted
 * with set times and read back newest first for chosen kinds, then one kind is deleted. At the
 * screen level, a scripted run searches twice and opens the history list. A clear cancelled at the
 * confirm dialog keeps both entries, while a confirmed clear hides the list.
 */
package com.bridevex.minimap.searchhistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.bridevex.birdmap.R;
import com.bridevex.dataset.dao.searchhistory.HistoryWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** Job: the search history is kept (newest first, by kind) and cleared; the search box lists it and clears it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // as the runner draws
public class SearchHistoryJobTest {

    @Test
    public void historyIsListedNewestFirstByKindAndCleared() {
        // The service is initialised with the application before an instance is taken.
        SearchHistoryDataService.init(RuntimeEnvironment.getApplication());
        SearchHistoryDataService service = SearchHistoryDataService.newInstance();
        // Times of 1000, 3000 and 2000 give the order 烤鸭, 火锅, 天安门. 火锅 has another kind, so the
        // two-kind query returns 烤鸭 then 天安门.
        service.insert(new HistoryWord(null, 1000L, "天安门", SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX));
        service.insert(new HistoryWord(null, 3000L, "烤鸭", SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD));
        service.insert(new HistoryWord(null, 2000L, "火锅", SearchHistoryConstants.HISTORYWORD_TYPE_DISHLIVE));

        List<HistoryWord> onebox = service.loadOrderByTime(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX,
                SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD);
        assertEquals(2, onebox.size());
        assertEquals("烤鸭", onebox.get(0).getWord());
        assertEquals("天安门", onebox.get(1).getWord());
        assertEquals(2, service.countOrByType(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX,
                SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD));

        // Only the ONEBOX kind is deleted. That leaves 烤鸭 (POIWORD) for the combined count and 火锅
        // for DISHLIVE, one each.
        service.deleteByType(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX);
        assertEquals(1, service.countOrByType(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX,
                SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD));
        assertEquals(1, service.countOrByType(SearchHistoryConstants.HISTORYWORD_TYPE_DISHLIVE));
    }

    @Test
    public void theSearchBoxListsTwoSearchesAndClearsThemOnSure() throws Exception {
        launch.Launch launch = new launch.Launch();
        // The script accepts the policy, goes to the map and cancels a dialog. It searches 烤鸭 and
        // then 王府井, going back after each search. It ends by typing nothing into the box, and the
        // history list is then read.
        Activity map = launch.open("", "click policycheck; click agree; click btn_gomap; click btn_dialog_cancel; click sbox_text; click sbox_speak; "
                + "type sbox_text 烤鸭; click sbox_speak; click poititle_back; type sbox_text 王府井; click sbox_speak; click poititle_back; type sbox_text", "");
        ListView history = map.findViewById(R.id.historylist);
        // Cancelling at the confirm dialog keeps the history, with the later search, 王府井, in the
        // first row.
        launch.act("click txt_clear; click btn_dialog_cancel");
        assertEquals("王府井", ((TextView) history.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals("烤鸭", ((TextView) history.getChildAt(1).findViewById(R.id.text)).getText().toString());
        // Confirming the clear leaves the history list no longer shown.
        launch.act("click txt_clear; click btn_dialog_sure");
        assertFalse(history.isShown());
    }
}
