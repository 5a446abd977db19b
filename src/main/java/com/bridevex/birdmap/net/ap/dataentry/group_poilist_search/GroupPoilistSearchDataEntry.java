/*
 * Gathers only public static final String constants: a search type, two function names, and the
 * JSON keys for the search request parameters. As compile-time constants they are inlined into
 * every class that reads them, so after a value changes, each of those classes must be recompiled
 * to see it.
 */
package com.bridevex.birdmap.net.ap.dataentry.group_poilist_search;

/**
 * 搜索的网络请求参数
 */
public class GroupPoilistSearchDataEntry {
    public static final String AP_SEARCH_TYPE = "andmap_bird_search";
    /**
     * 搜索，数据分组展示的函数
     */
    public static final String AP_SEARCH_FUNCCTION = "get_bird_smart";
    /**
     *周边搜索点的函数
     */
    public static final String AP_AROUND_SEARCH_FUNCCTION = "search_poi_by_latlng";

    /**
     * Keys are matched as exact, case-sensitive strings. pageNum uses camel case while sort_fields
     * uses an underscore, so copy each key exactly as written.
     */
    public static final String JSON_REQ_KEYWORD = "keyword";//搜索关键字
    public static final String JSON_REQ_ADCODE = "adcode";//区域
    public static final String JSON_REQ_CUSTOM = "custom";
    public static final String JSON_REQ_CUSTOM_AND = "custom_and";
    public static final String JSON_REQ_CITYCODE = "citycode";//城市
    public static final String JSON_REQ_PAGENUM = "pageNum";//每页显示条数
    public static final String JSON_REQ_PAGE = "page";//当前页码
    public static final String JSON_REQ_CITYSUGGESTION = "citysuggestion";//城市列表推荐
    public static final String JSON_REQ_GEOOBJ = "geoobj";//行政区或商圈过滤
    public static final String JSON_REQ_GEOL = "geol";//严格过滤
    public static final String JSON_REQ_RANGE = "range";//过滤范围
    public static final String JSON_REQ_TYPES = "types";//POI类别限制
    public static final String JSON_REQ_SORTFIELDS = "sort_fields";//自定义结果排序
    public static final String JSON_REQ_SORTRULE = "sortrule";//自定义结果排序
}
