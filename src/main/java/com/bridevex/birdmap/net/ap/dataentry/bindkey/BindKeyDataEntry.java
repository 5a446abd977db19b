/*
 * String constants for AP bind-key requests. They cover a request type, function names for
 * fetching a key, deleting a user, checking orders, IMEI code checks and logout, plus the result
 * object name.
 */
package com.bridevex.birdmap.net.ap.dataentry.bindkey;

public class BindKeyDataEntry {
    /**
     * Same text as ApRequetDataEntry.AP_RESULT_OBJ, but kept as a separate constant.
     */
    public static final String AP_RESULT_OBJ = "result";
    public static final String AP_BINDKEY_TYPE = "andmap_app_login";
    /**
     * This constant and AP_BINDKEY_KEYOUTWITH name the two key-fetch functions, one with a token
     * and one without.
     */
    public static final String AP_BINDKEY_KEYWITH = "get_key_with_token";
    public static final String AP_BINDKEY_KEYOUTWITH = "get_key_without_token";
    public static final String AP_DELETE_USER_FUNCTION = "del_user";//删除AP用户
    public static final String AP_IS_ORDER_ALL_FUNCTION = "is_order_all";//用户现在是否需要订购全部接口
    public static final String AP_CHECK_LOGIN_IMEI = "check_login_imei";//获得验证码
    /**
     * Compare the values, not only the names: AP_CHECK_IMEI_SMS and AP_GET_CHECK_IMEI_SMS are
     * distinct strings.
     */
    public static final String AP_CHECK_IMEI_SMS = "check_imei_sms";//获得校验码
    public static final String AP_LOGIN_OUT = "login_out";//注销该AP用户
    public static final String AP_GET_CHECK_IMEI_SMS = "get_check_imei_sms";//获取校验码
}
