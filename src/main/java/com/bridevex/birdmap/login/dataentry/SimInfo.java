package com.bridevex.birdmap.login.dataentry;

/**
 * SIM information reported by the sign-in service; Gson fills it from the JSON keys.
 */
public class SimInfo {
    private int simCount;

    public int getSimCount() {
        return simCount;
    }
}
