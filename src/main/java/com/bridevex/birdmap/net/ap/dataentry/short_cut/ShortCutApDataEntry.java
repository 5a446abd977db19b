/*
 * Holds one request function name and the names of two request parameters as string constants.
 */
package com.bridevex.birdmap.net.ap.dataentry.short_cut;

public class ShortCutApDataEntry {

    public static final String AP_REQUEST_FUNCTION = "get_highvalue_services";
    public static final String AP_REQUEST_PARAM_GEOL = "geol";
    public static final String AP_REQUEST_PARAM_DENSITY = "density";
}
