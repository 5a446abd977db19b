/*
 * Three request name strings, declared static but not final, so any code can reassign them at
 * runtime.
 */
package com.bridevex.birdmap.net.ap.dataentry.site_label;

public class SiteLabelDataEntry {
    public static String AP_REQUEST_TYPE = "commen";
    public static String AP_REQUEST_DEL_SITE_LABEL_FUNCTION = "del_user_poi";
    public static String AP_REQUEST_SITE_LABEL_FUNCTION = "search_user_poi_all";
}
