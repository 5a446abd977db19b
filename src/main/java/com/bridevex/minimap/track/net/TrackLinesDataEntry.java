/*
 * Holds the service type and function names sent with each request, plus the key that replies are
 * read from. Several requesters hard-code the same strings instead of these constants, so changing
 * a value here does not change them.
 */
package com.bridevex.minimap.track.net;

public class TrackLinesDataEntry {
    public static final String AP_TRACK_TYPE = "andmap_track";
    public static final String AP_GETXLIST = "getXjList";
    public static final String AP_INSERTONEXJ = "insertOneXj";
    // 更新一个
    public static final String AP_UPDATEONEXJ = "UpdateOneXj";
    // 删除多个
    public static final String AP_DELETEXJBYIDS = "deleteXjByIds";
    public static final String AP_DELETEXJBYPHONE = "deleteXjByphone";
    public static final String AP_GETONEXJ = "getOneXj";
    public static final String AP_GETIMAGEBASE64  = "getImageBase64";


    public static final String AP_DELETEANDINSERTBYPHONE = "deleteAndInsertByPhone";
    public static final String AP_DELETEANDINSERTBYID = "deleteAndInsertById";


    //我的数据云AP接口
    public static final String AP_DATA_FOR_MSUSDN  = "get_data_for_msisdn";
    public static final String AP_GETXLIST_POI  = "GetXjListByPoidId";
    public static final String AP_GETXLIST_CITYCODE  = "GetXjListByCode";


    /**
     * Key of the payload object or array that TrackLinesGetOneRequester and
     * TrackLinesQueryByCityCodeRequester read from the parsed reply.
     */
    public static final String AP_RESULT_OBJ = "result";

}
