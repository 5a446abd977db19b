/*
 * Lifecycle states of the stored token, each with the int code kept in TokenBean; valueBy maps
 * codes back.
 */
package com.bridevex.birdmap.login.dataset;

public enum TokenState {
    NOT_SET(0),
    FETCHTING(1),
    COMPLETED(2);

    private int state;

    TokenState(int low) {
        this.state = low;
    }

    public int getState() {
        return state;
    }

    public final static TokenState valueBy(int state) {
        switch (state) {
            case 0:
                return NOT_SET;
            case 1:
                return FETCHTING;
            case 2:
                return COMPLETED;
            default:
                // An unknown code, for example 7, reads as NOT_SET, the same as TokenDb reports
                // with no row.
                return NOT_SET;
        }
    }
}
