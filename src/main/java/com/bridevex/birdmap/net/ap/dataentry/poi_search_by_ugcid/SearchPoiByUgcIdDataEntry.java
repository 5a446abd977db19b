/*
 * Holds the three fixed strings for a lookup by the ugcid value: a type, a function and one
 * request key.
 */
package com.bridevex.birdmap.net.ap.dataentry.poi_search_by_ugcid;

public class SearchPoiByUgcIdDataEntry {
    public static final String AP_SEARCH_TYPE = "andmap_transfer";

    public static final String AP_SEARCH_FUNCCTION = "get_poi_by_ugcid";

    public static final String JSON_REQ_UGCID = "ugcid";
}
