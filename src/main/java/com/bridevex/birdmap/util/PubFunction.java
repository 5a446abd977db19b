package com.bridevex.birdmap.util;

import com.obnofen.api.navi.model.NaviLatLng;

/**
 * Geometry helpers of the route overlays.
 */
public class PubFunction {

    /** Compass bearing in degrees (0 north, clockwise) from start to end. */
    public static double GetLineAngle(NaviLatLng start, NaviLatLng end) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double dLon = Math.toRadians(end.getLongitude() - start.getLongitude());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
