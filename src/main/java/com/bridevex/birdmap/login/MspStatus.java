package com.bridevex.birdmap.login;

/**
 * Carries no numeric codes; constants are compared by identity.
 */
public enum MspStatus {
   
    /** 成功 */
    SUCCESS,
    /** 未知异常 */
    ERROR_EXCEPTION,
    /** 接口请求无回应 */
    ERROR_NORESULT,
    /** 验证码错误 */
    ERROR_WRONG,
    /** 正在切换 */
    ERROR_SWITCH_DEVICES;
    
}
