/*
 * String constants for the result statuses of AP requests: success, backend failure, auth and
 * verification errors, session, type, number and function errors, unregistered, empty, and
 * ordering or key requirements. Each value is literal text and must be kept exactly as written,
 * including case.
 */
package com.bridevex.birdmap.net.ap.dataentry;

public class APResultStatus {

    public static final String AUTH_ERROR = "auth_failur";//鉴权失败
    public static final String VERIFY_ERROR = "verification_error";//验证码不正确
    public static final String SUCCESS = "success";//正常请求
    public static final String FAILURE = "failure";//后台出错
    public static final String NOT_SESSION = "not_session";
    public static final String TYPE_ERROR = "type_error";
    public static final String NUMBER_ERROR = "number_error";

    public static final String FUNCTION_ERROR = "function_error";

    public static final String NOT_REGISTER = "not_register";
    public static final String EMPTY = "empty";

    /**
     * This value is upper case, unlike most others, and it is a different constant from
     * SPID_NEED_MSG_NULL despite the shared prefix.
     */
    public static final String NEED_ORDER = "SPID_NEED_MSG"; // 需要订购
    public static final String NOT_NEED_ORDER = "not_need_order"; // 不需要订购
    public static final String NEED_KEY = "need_userkey";//需要key
    public static final String SPID_NEED_MSG_NULL = "SPID_NEED_MSG_NULL";
}
