/*
 * Shared names for the search-history database and the codes stored in HistoryWord's Type column;
 * SearchHistoryRecoder uses 1 and 3 together, DishSearchHistoryRecoder uses 2.
 */
package com.bridevex.minimap.searchhistory;

public class SearchHistoryConstants {

    public static final String DB_NAME = "searchhistory";

    /**
     * One box的搜索记录
     */
    public static final int HISTORYWORD_TYPE_ONEBOX = 1;

    /**
     * One box的搜索记录POI类型的
     */
    public static final int HISTORYWORD_TYPE_ONEBOX_POIWORD = 3;

    /**
     * 唱几道的搜索记录
     */
    public static final int HISTORYWORD_TYPE_DISHLIVE = 2;

    /**
     * 唱几道POIType的搜索记录
     */
    public static final int HISTORYWORD_TYPE_DISHLIVE_POIWORD = 4;
}
