/*
 * Login outcome codes, each paired with a fixed int; valueBy maps an int back to its constant.
 */
package com.bridevex.birdmap.login;

public enum LogInStatus {
    
    OK(0),
    EXCEPTION(1),
    SMSCODEERROR(2),
    USRPASWORD_ERROR(3),
    AUTOERROR(4),
    LOGINERROR(5),
    SESSIONERROR(6),
    ING(7),
    NOTYET(8);
    
    private LogInStatus(int status) {
        this.status = status;
    }

    private int status = 0;

    public int getStatus() {
        return status;
    }

    public static LogInStatus valueBy(int value) {
        for (LogInStatus status : LogInStatus.values()) {
            if (status.getStatus() == value) {
                return status;
            }
        }

        // Unknown values fall back to OK: valueBy(9) returns OK, while valueBy(3) returns
        // USRPASWORD_ERROR.
        return OK;
    }
    
}
