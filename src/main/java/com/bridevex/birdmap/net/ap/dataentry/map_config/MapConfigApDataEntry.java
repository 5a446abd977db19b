/*
 * Request type and the two function names, service URL and more service, for map configuration
 * requests.
 */
package com.bridevex.birdmap.net.ap.dataentry.map_config;

public class MapConfigApDataEntry {

    public static final String AP_REQUEST_TYPE = "jalnovio_config";

    public static final String AP_FUNCTION_SERVICE_URL = "service_url";

    public static final String AP_FUNCTION_MORE_SERVICE = "more_service";
}
