package com.welbelio.utils;

import com.obnofen.api.location.CmccLocation;

/**
 * Moves a location from WGS-84 (as the device reports it) to GCJ-02 (as the map draws it).
 */
public class PositionUtil {

    /** Converts the location in place and returns it. */
    public static CmccLocation gps84_To_Gcj02(CmccLocation location) {
        double[] lonLat = com.bridevex.birdmap.util.PositionUtil.gps84_To_Gcj02(location.getLongitude(), location.getLatitude());
        location.setLongitude(lonLat[0]);
        location.setLatitude(lonLat[1]);
        return location;
    }
}
