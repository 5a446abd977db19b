/*
 * Holds string constants for a request: its type, one function name, three parameter keys, and the
 * key of the result object in the JSON reply.
 */
package com.bridevex.birdmap.net.ap.dataentry.scenic_area;

public class HotScenicDataEntry {

    public static final String AP_REQUEST_TYPE = "scenic_area";
    public static final String AP_REQUEST_FUNCTION_TOURS = "touristnumber";
    public static final String AP_REQUEST_PARAM_POIID = "poiid";
    public static final String AP_REQUEST_PARAM_ISSCENICAREASHOW = "isscenicareashow";
    public static final String AP_REQUEST_PARAM_ISSCENICPOINTSHOW = "isscenicpointshow";


    /**
     * 返回的result对应的json对象
     */
    public static final String AP_REREUSLT_OBJ = "result";

}
