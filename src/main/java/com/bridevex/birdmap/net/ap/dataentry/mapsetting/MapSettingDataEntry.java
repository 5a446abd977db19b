/*
 * Request type plus the function names used to fetch and to upload map configuration.
 */
package com.bridevex.birdmap.net.ap.dataentry.mapsetting;

public class MapSettingDataEntry {

    public static String AP_REQUEST_TYPE = "andmap_my_set";

    public static String AP_REQUEST_MAP_SETTING_FUNCTION = "get_map_config";

    public static String AP_REQUEST_UPLOAD_MAP_SETTING_FUNCTION = "update_map_config";
}
