package com.bridevex.minimap.util;

/**
 * Distances on the earth.
 */
public class ProjectionUtil {

    private static final double EARTH_RADIUS = 6378137;

    /** Great-circle distance in whole meters between two points given in degrees. */
    public int ComputeFormCD(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1 - lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return (int) Math.round(s * EARTH_RADIUS);
    }
}
