/*
 * Holds one request type string and five function name strings used with it; all are compile-time
 * constants, so changing one means recompiling every class that reads it.
 */
package com.bridevex.birdmap.net.ap.dataentry.user_action;

public class UserActionDataEntry {

    public static final String REQUEST_TYPE = "andmap_app_login";

    public static final String REQUEST_FUNC_VERRIFYCODE = "get_login_image_code";
    public static final String REQUEST_FUNC_CHECK_CODE = "check_login_image_code";
    /**
     * 一键上车
     */
    public static final String ANDMAP_ONE_KEY = "andmap_one_key";

    // 坐标估计
    public static final String REQUEST_FUNC_WHEREYOU = "where_are_you_client";

    public static final String REQUEST_FUNC_GETDEST = "get_dest";
}
