/*
 * Holds fixed strings for a lookup by id: one type value, two function values and three request
 * key names, all public static final.
 */
package com.bridevex.birdmap.net.ap.dataentry.poi_search_by_id;

public class PoiSearchByIdDataEntry {
    public static final String AP_SEARCHBYID_TYPE = "andmap_search";
    public static final String AP_COMPLETE_SEARCHBYID_FUNCCTION = "complete_poi";
    public static final String AP_SEARCHBYID_FUNCCTION = "search_poi_by_id";

    public static final String JSON_REQ_DATA = "allow_date";
    public static final String JSON_REQ_ID = "id";
    public static final String JSON_REQ_POINEWTYPE = "poi_newtype";
}
