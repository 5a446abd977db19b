/*
 * Holds one request type constant and two request function name constants, all compile-time
 * strings.
 */
package com.bridevex.birdmap.net.ap.dataentry.runtime_park;

public class RuntimeParkDataEntry {
    public static final String REQUEST_TYPE = "real_time_park";
    public static final String REQUEST_FUNCTION_PARK_DETAIL = "get_park_detail";
    public static final String REQUEST_FUNCTION_PARK_DETAIL_LIST = "get_park_detail_list";
}
