/*
 * Holds the string values used for upload requests: REQEUST_TYPE is the first-level request type,
 * and each FUNCTION_ constant names a second-level function sent with it. AboardRecordRequester
 * returns REQEUST_TYPE from getType but gives its own function name, aboard_record, which is not
 * among these constants. Changing any literal here changes the value used wherever that constant
 * is referenced.
 */
package com.bridevex.birdmap.net.ap.dataentry.user_upload;

public class UserUploadApDataEntry {


    //请求类型（一级字段）
    public static final String REQEUST_TYPE = "andmap_upload";

    //导航纠错所需字段（二级字段）
    public static final String FUNCTION_NAVI = "navi_upload";

    //崩溃日志所需字段（二级字段）
    public static final String FUNCTION_CRASH = "crash_upload";

    //poi分享消息反馈所需字段（二级字段）
    public static final String FUNCTION_POI_ACTION = "poi_action_upload";

    // poi分享字段
    public static final String FUNCTION_POI_SHARE = "poi_share_upload";

    //二维码分享所需字段（二级字段）
    public static final String FUNCTION_RECOMMEND_TO_FRIEND = "recommend_to_friend_upload";

    //用户操作数据所需字段（二级字段）
    public static final String FUNCTION_USER_OPERATE = "user_operate_upload";

    //用户操作数据所需字段（二级字段）
    public static final String FUNCTION_USER_ACTION = "user_action_upload";


    //路径模式上传距离所需字段（二级字段）
    public static final String FUNCTION_DISTANCE = "distance_upload";

    //点对点模式上传所需字段（二级字段）
    public static final String FUNCTION_QUALITY_INFO = "quality_info";

    /**
     * Function name for idea feedback, kept with the second-level FUNCTION_ values under the same
     * request type.
     */
    public static final String FUNCTION_IDEA_FEEDBACK = "idea_feedback";
}
