/*
 * Names the related-query function, the request type and the result key under which hot POI words
 * arrive.
 */
package com.bridevex.birdmap.net.ap.dataentry.location_search;

public class LocationSearchDataEntry {

    public static final String AP_FUNCTION_RELATED_QUERY = "get_bird_related";

    public static final String AP_REQUEST_TYPE = "andmap_bird_search";

    public static final String AP_RESULT_KEY_HOT_WORDS = "hotPoiWords";
}
