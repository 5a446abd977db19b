/*
 * Origins of a token, each with the int code stored in TokenBean. valueBy maps a code back to a
 * constant.
 */
package com.bridevex.birdmap.login.dataset;

public enum TokenFrom {
    AUTO(0),
    SIMID(1),
    USRPSD(2),
    SMSCODE(3),
    NOTSET(10);

    private int from = 0;

    TokenFrom(int _from) {
        this.from = _from;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public final static TokenFrom valueBy(int from) {
        switch (from){
            case 0:
                return AUTO;
            case 1:
                return SIMID;
            case 2:
                return USRPSD;
            case 3:
                return SMSCODE;
            case 10:
                return NOTSET;
        }
        // Any other code, for example 5, also falls back to NOTSET.
        return NOTSET;
    }
}
