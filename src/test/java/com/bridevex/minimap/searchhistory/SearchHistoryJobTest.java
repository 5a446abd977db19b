package com.bridevex.minimap.searchhistory;

import static org.junit.Assert.assertEquals;

import com.bridevex.dataset.dao.searchhistory.HistoryWord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job: the search history is kept (newest first, by kind) and cleared. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryJobTest {

    @Test
    public void historyIsListedNewestFirstByKindAndCleared() {
        SearchHistoryDataService.init(RuntimeEnvironment.getApplication());
        SearchHistoryDataService service = SearchHistoryDataService.newInstance();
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

        service.deleteByType(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX);
        assertEquals(1, service.countOrByType(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX,
                SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD));
        assertEquals(1, service.countOrByType(SearchHistoryConstants.HISTORYWORD_TYPE_DISHLIVE));
    }
}
