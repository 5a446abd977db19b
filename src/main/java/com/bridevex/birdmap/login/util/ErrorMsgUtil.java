/*
 * Builds an error message; the result is the given message text, whatever the code.
 */
package com.bridevex.birdmap.login.util;

public class ErrorMsgUtil {

    public static final String generateErrorMsg(int code, String errorMsg) {
        return errorMsg;
    }

}
