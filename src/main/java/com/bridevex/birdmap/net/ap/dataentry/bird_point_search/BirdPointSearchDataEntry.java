/*
 * Constants for the nearby bird-point search: its function and type names, then JSON request keys
 * for keyword, range, city suggestion, location, paging and sorting.
 */
package com.bridevex.birdmap.net.ap.dataentry.bird_point_search;

public class BirdPointSearchDataEntry {

    public static final String AP_SEARCH_FUNCCTION="get_bird_around";
    public static final String AP_SEARCH_TYPE="andmap_bird_search";

    public static final String JSON_REQ_KEYWORD="keyword";
    public static final String JSON_REQ_RANGE="range";
    public static final String JSON_REQ_CITYSUGGESTION="citysuggestion";
    public static final String JSON_REQ_GEOL="geol";
    public static final String JSON_REQ_PAGE="page";
    /**
     * The key text is camel case ("pageNum"), unlike the other keys, so it must be copied exactly.
     */
    public static final String JSON_REQ_PAGENUM="pageNum";
    public static final String JSON_REQ_SORTRULE="sortrule";
    public static final String JSON_REQ_SORTFIELDS="sort_fields";


}
