/*
 * Records and reads the one-box search history, which spans two Type codes: plain words
 * (HISTORYWORD_TYPE_ONEBOX) and POI entries (HISTORYWORD_TYPE_ONEBOX_POIWORD). Saves from strings,
 * suggestions or POIs all end in saveWord(HistoryWord). That method removes any row with the same
 * word under either code before inserting, so each word appears once. Reads load both codes newest
 * first and cut the list into pages of MAX_PERPAGE_WORD; each call opens its own
 * SearchHistoryDataService.
 */
package com.bridevex.minimap.searchhistory;

import com.bridevex.birdmap.ui.bean.SuggestBean;
import com.bridevex.dataset.dao.searchhistory.HistoryWord;
import com.bridevex.dataset.dao.searchhistory.HistoryWordDao;
import com.bridevex.minimap.data.POI;

import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class SearchHistoryRecoder {

    /**
     * Caps only the number count() reports; this class never trims stored rows by it.
     */
    private static final int MAX_HISTORY_WORD = 300;

    /**
     * Page size for getWords and getNextPage.
     */
    private static final int MAX_PERPAGE_WORD = 20;

    private static SearchHistoryRecoder self = new SearchHistoryRecoder();

    public static SearchHistoryRecoder getInstance() {
        return self;
    }

    public void saveWord(String word) {
        // A typed word is stored as a plain-word entry.
        saveWord(new HistoryWord(null, null, word, SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX));
    }

    public void saveWord(SuggestBean suggestBean) {
        if (suggestBean != null) {
            SuggestBean.WORD_TYPE type = suggestBean.getWordType();
            // A suggestion already taken from history writes nothing. Web words become plain
            // words, web POIs become POI entries with their place details, and other word types
            // are ignored.
            if (type.equals(SuggestBean.WORD_TYPE.history)) {
                return;
            } else if (type.equals(SuggestBean.WORD_TYPE.webword)) {
                saveWord(suggestBean.getWord());
            } else if (type.equals(SuggestBean.WORD_TYPE.webpoi)) {
                saveWord(new HistoryWord(null, null
                        , suggestBean.getWord(), SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD
                        , suggestBean.getCountryName()
                        , suggestBean.getCityName()
                        , suggestBean.getCityCode()
                        , suggestBean.getProvinceName()
                        , suggestBean.getLocation().latitude
                        , suggestBean.getLocation().longitude
                        , suggestBean.getAddress()
                        , suggestBean.getIdentification()
                        , suggestBean.getPoiID()
                        , suggestBean.getPoiType()
                ));
            }
        }
    }

    public void saveWord(POI poi) {
        if (poi != null) {
            // The POI's custom name is the stored word, so it replaces any earlier one-box row
            // with that name.
            saveWord(new HistoryWord(null, null
                    , poi.getCustomName(), SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD
                    , ""
                    , poi.getmCityName()
                    , poi.getmCityCode()
                    , poi.getmProvincename()
                    , poi.getLatitude()
                    , poi.getLongitude()
                    , poi.getmAddr()
                    , "POIWord"
                    , poi.getmId()
                    , poi.getmType()
            ));
        }
    }

    /**
     * Deletes only the plain-word row; a POI entry with the same word stays.
     */
    public void delWord(String word) {
        SearchHistoryDataService.newInstance().delete(
                new Property[]{HistoryWordDao.Properties.Word, HistoryWordDao.Properties.Type},
                new Object[]{word, SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX}
        );
    }

    public void delWord(SuggestBean suggestBean) {
        String searchWord = suggestBean.getWord();
        // A suggestion marked history maps to the plain-word code and any other kind to the POI
        // code, so the delete hits only one of the two.
        int type = SuggestBean.WORD_TYPE.history.equals(suggestBean.getWordType()) ? SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX :
                SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD;
        SearchHistoryDataService.newInstance().delete(
                new Property[]{HistoryWordDao.Properties.Word, HistoryWordDao.Properties.Type},
                new Object[]{searchWord, type}
        );
    }

    public void clearHistory() {
        SearchHistoryDataService searchHistoryDataService = SearchHistoryDataService.newInstance();
        QueryBuilder<HistoryWord> builder = searchHistoryDataService.getQueryBuilder();
        // Bulk delete of both one-box codes; rows of other types, such as the
        // HISTORYWORD_TYPE_DISHLIVE history, are kept.
        builder.whereOr(HistoryWordDao.Properties.Type.eq(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX),
                HistoryWordDao.Properties.Type.eq(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD), new WhereCondition[0]).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    // 先删除同名的旧记录，再插入新记录
    public void saveWord(HistoryWord historyword) {
        SearchHistoryDataService historyDataService = SearchHistoryDataService.newInstance();
        QueryBuilder<HistoryWord> builder = historyDataService.getQueryBuilder();
        // Matches the word under either one-box code, whatever type the new row has. Saving a POI
        // named park therefore removes an older plain park row, and the reverse also holds.
        builder.whereOr(
                builder.and(
                        HistoryWordDao.Properties.Type.eq(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX)
                        , HistoryWordDao.Properties.Word.eq((Object) historyword.getWord())
                ),
                builder.and(
                        HistoryWordDao.Properties.Type.eq(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD)
                        , HistoryWordDao.Properties.Word.eq((Object) historyword.getWord())
                ),
                new WhereCondition[0]
        ).buildDelete().executeDeleteWithoutDetachingEntities();
        // The fresh timestamp puts the re-saved word first in the newest-first lists.
        historyword.setDate(System.currentTimeMillis());
        historyDataService.insert(historyword);
    }

    public long count() {
        // Reports the combined count of both codes, capped: 120 rows give 120, and 450 give 300.
        if (SearchHistoryDataService.newInstance().countOrByType(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX
                , SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD) <= MAX_HISTORY_WORD) {
            return SearchHistoryDataService.newInstance().countOrByType(SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX
                    , SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD);
        }
        return MAX_HISTORY_WORD;
    }


    public List<HistoryWord> getWords() {
        List<HistoryWord> result = SearchHistoryDataService.newInstance().loadOrderByTime(
                SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX
                , SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD);
        // Returns the newest 20 as a subList view of the loaded list; shorter lists come back
        // whole.
        if (result.size() >= MAX_PERPAGE_WORD) {
            return result.subList(0, MAX_PERPAGE_WORD);
        } else {
            return result;
        }
    }

    public List<HistoryWord> getNextPage(int page) {
        List<HistoryWord> result = SearchHistoryDataService.newInstance().loadOrderByTime(
                SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX
                , SearchHistoryConstants.HISTORYWORD_TYPE_ONEBOX_POIWORD);
        if (result.size() >= MAX_PERPAGE_WORD) {
            // Pages accumulate from the start rather than slicing: with 55 rows, page 2 gives rows
            // 0 to 39 and page 3 gives all 55. Under 20 rows the whole list returns whatever the
            // page, and with 30 rows page 0 gives an empty list.
            if (result.size() > page * MAX_PERPAGE_WORD) {
                return result.subList(0, page * MAX_PERPAGE_WORD);
            } else {
                return result.subList(0, result.size());
            }
        } else {
            return result;
        }
    }
}
