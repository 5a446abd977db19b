/*
 * Integer result codes returned by the SSO library, grouped in 102xxx and 103xxx bands. Success is
 * not a single value: VERIFY_OK, RETURN_OK and FETCH_VERCODE_OK all sit among the error codes.
 * Every value is distinct, so they can serve as switch labels. Interface fields are implicitly
 * public static final, so the modifiers written here change nothing.
 */
package com.bridevex.birdmap.login.dataentry;

/**
 * sso 返回的ResultCode 的错误码
 */
public interface SsoError {
    //验证成功
    public final static int VERIFY_OK = 103000;
    /**
     * The 1022xx codes are not in numeric order; 102201 to 102211 are spread over the following
     * lines, so look codes up by value.
     */
    public final static int ERROR_LOC_NUMBER = 102210;
    //SDK服务绑定过程中失败
    public final static int ERROR_SERVICE_BIND = 102001;
    //sdk服务未找到
    public final static int ERROR_SERVICE_NOT_FIND = 102002;
    public final static int ERROR_SIGN_FAIL = 102202;
    public final static int ERROR_PARAM = 102203;
    public final static int ERROR_LOCAL_USER_NOT_FIND = 102206;
    public final static int ERROR_SIP_LOGIN = 102207;
    public final static int ERROR_LOGIN_TYPE = 102205;
    //未获取到随机数
    public final static int ERROR_RANDOM_CODE = 102211;
    public final static int ERROR_SIP_CODE_NULL = 102209;
    public final static int ERROR_DATA_MSG = 102208;
    /**
     * 102101 and 102102 form the only 1021xx pair.
     */
    public final static int ERROR_NETWORK_USE = 102101;
    public final static int ERROR_NETWORK_CONNECT = 102102;
    public final static int ERROR_AUTO_LOGIN = 102201;
    public final static int ERROR_GETTING_TOKEN = 102204;
    //验签出现问题
    public final static int ERROR_SIGN_VERIFY = 103101;
    /**
     * These 1031xx codes belong to the same band as VERIFY_OK 103000, apart from the 102xxx codes.
     */
    public final static int ERROR_USER_NOT_SUPPORT = 103104;
    public final static int ERROR_ILLEGAL_WAP_IP = 103111;
    public final static int ERROR_WRONG_REQUEST = 103112;
    public final static int ERROR_ILLEGAL_USER= 103103;
    public final static int ERROR_ILLEGAL_APP= 102298;
    //其他错误
    public final static int ERROR_OTHER= 102299;
    //用户取消登陆
    public final static int ERROR_USER_CANCEL= 102301;
    //登录超时
    public final static int ERROR_SERVICE_OUTTIME= 102302;
    //username为空
    public final static int ERROR_NULL_USER= 102303;
    //password为空
    public final static int ERROR_NULL_PASSWORD= 102304;
    //获取验证码成功
    public final static int FETCH_VERCODE_OK = 102305;
    //获取验证码失败
    public final static int FETCH_VERCODE_FAILED = 102306;
    //手机号格式错误
    public final static int ERROR_USER_FORMAT= 102307;
    //验证码不能为空
    public final static int ERROR_NULL_VERCODE= 102308;
    //验证码格式错误
    public final static int ERROR_VERCODE_FORMAT= 102309;
    //手机号和验证码不能为空
    public final static int ERROR_USER_AND_VERCODE= 102310;
    //密码格式错误
    public final static int ERROR_PASSWORD_FORMAT= 102311;
    //手机号和密码不能为空
    public final static int ERROR_USER_AND_PASSWORD= 102312;
    /**
     * 102313 lies in the run from 102301 to 102314, which holds no gaps.
     */
    public final static int ERROR_SMS_LOGIN= 102313;
    //未缓存该手机号
    public final static int ERROR_USER_CACHE_NOT_FIND= 102314;
    //密码错误
    public final static int ERROR_WRONG_PASSWORD= 103105;
    //手机号错误
    public final static int ERROR_WRONG_USER= 103106;
    public final static int ERROR_SAME_RANDOM= 103107;
    //短信验证码错误
    public final static int ERROR_WRONG_SMSCODE= 103108;
    //短信验证码失效
    public final static int ERROR_SMSCODE_OUTTIME= 103109;
    //HTTP请求返回状态非OK
    public final static int ERROR_HTTP_NO_OK = 102221;
    //HTTP请求返回内容为空
    public final static int ERROR_HTTP_RESPONSE_NULL = 102220;
    //返回报文中RCode为空
    public final static int ERROR_HTTP_RCODE_NULL = 102222;
    //返回报文中没有找到手机号
    public final static int ERROR_HTTP_NO_USER = 102223;
    /**
     * RETURN_OK 102000 differs from VERIFY_OK 103000, so a success check must name the code it
     * expects.
     */
    public final static int RETURN_OK = 102000;
}
