/*
 * Constants for the upload log request: the request type, the parameter key, a set of distinct
 * event names and the status key used to read the reply.
 */
package com.bridevex.birdmap.net.ap.dataentry.logupload;

public class LogUploadApDataEntry {

    public static final String AP_LOGUPLOAD_TYPE = "andmap_upload";

    public static final String AP_LOGUPLOAD_PARAMETER = "source";

    public static final String AP_LOGUPLOAD_CLICKRECORD = "click_record";

    public static final String AP_LOGUPLOAD_SATELLITEMAPDOWNLOAD = "satellite_map_download";

    public static final String AP_LOGUPLOAD_ONLINEMAPDOWNLOAD = "online_map_download";

    public static final String AP_LOGUPLOAD_ASSISTANT = "riders_assistant";

    public static final String AP_LOGUPLOAD_BUS = "realtime_bus";

    public static final String AP_LOGUPLOAD_PARK = "real_time_park";

    public static final String AP_LOGUPLOAD_SCENICAREA = "scenic_area";

    public static final String AP_LOGUPLOAD_GET_AUTHORIZATION = "get_authorization";

    /**
     * Route calculation names are split by drive, bus and walk, and navi_drive_route_calc is a
     * separate value from drive_route_calc, so the two drive cases stay distinct.
     */
    public static final String AP_LOGUPLOAD_DRIVEROUTECALC = "drive_route_calc";
    public static final String AP_LOGUPLOAD_BUSROUTECALC = "bus_route_calc";
    public static final String AP_LOGUPLOAD_WALKROUTECALC = "walk_route_calc";

    /**
     * Bus line search has two names, one for keywords and one for id.
     */
    public static final String AP_LOGUPLOAD_BUSSEARCHBYKEYWORDS = "search_busline_by_keywords";
    public static final String AP_LOGUPLOAD_BUSSEARCHBYID = "search_busline_by_id";

    public static final String AP_LOGUPLOAD_NAVIDRIVEROUTE = "navi_drive_route_calc";

    public static final String AP_LOGUPLOAD_TMCQUERY = "tmc_query";

    /**
     * Offline downloads are split into a map list name and a map package name.
     */
    public static final String AP_LOGUPLOAD_OFFLINEMAPLIST = "offline_maplist_download";

    public static final String AP_LOGUPLOAD_OFFLINEMAPPACKAGE = "offline_mappackage_download";

    public static final String AP_LOGUPLOAD_RELATION_CARE = "relation_care";

    public static final String AP_STATUS = "status";
}
