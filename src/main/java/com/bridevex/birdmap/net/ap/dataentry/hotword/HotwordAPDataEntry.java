/*
 * String constants naming the two hotword request functions, the shared request type and the two
 * geo parameter keys.
 */
package com.bridevex.birdmap.net.ap.dataentry.hotword;

public class HotwordAPDataEntry {

    public static final String GET_NEARBY_HOTWORDS = "get_nearby_hotwords";

    public static final String AP_REQUEST_FUNCTION = "get_search_hotwords";

    public static final String AP_REQUEST_TYPE = "commen";

    public static final String AP_REQUEST_GEOOBJ = "geomc";

    public static final String AP_REQUEST_GEOL = "geol";

}
