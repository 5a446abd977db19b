/*
 * A singleton front for the HISTORYWORD_TYPE_DISHLIVE search history. Each call opens a fresh
 * SearchHistoryDataService and reads or changes only rows of that type.
 */
package com.bridevex.minimap.searchhistory;

import com.bridevex.dataset.dao.searchhistory.HistoryWord;
import com.bridevex.dataset.dao.searchhistory.HistoryWordDao;

import java.util.List;

import org.greenrobot.greendao.Property;

public class DishSearchHistoryRecoder {

    /**
     * Eagerly created; it holds no state, so callers share nothing but the database.
     */
    private static DishSearchHistoryRecoder self = new DishSearchHistoryRecoder();

    public static DishSearchHistoryRecoder getInstance() {
        return self;
    }

    public void saveWord(String word) {
        // Repeated words are not duplicated: saveUniqueByName refreshes the date of an existing
        // row with the same word and type.
        saveWord(new HistoryWord(null, null, word, SearchHistoryConstants.HISTORYWORD_TYPE_DISHLIVE));
    }

    public void delWord(String word) {
        // Removes rows matching both word and type, leaving the same word under other types.
        SearchHistoryDataService.newInstance().delete(
                new Property[]{HistoryWordDao.Properties.Word, HistoryWordDao.Properties.Type},
                new Object[]{word, SearchHistoryConstants.HISTORYWORD_TYPE_DISHLIVE}
        );
    }

    public void clearHistory() {
        SearchHistoryDataService.newInstance().deleteAll(HistoryWordDao.Properties.Type, SearchHistoryConstants.HISTORYWORD_TYPE_DISHLIVE);
    }

    private void saveWord(HistoryWord historyword) {
        SearchHistoryDataService historyDataService = SearchHistoryDataService.newInstance();
        historyDataService.saveUniqueByName(historyword);
    }

    public List<HistoryWord> getWords() {
        SearchHistoryDataService historyDataService = SearchHistoryDataService.newInstance();
        // Newest first, by Date descending.
        return historyDataService.loadOrderByTime(SearchHistoryConstants.HISTORYWORD_TYPE_DISHLIVE);
    }

}
