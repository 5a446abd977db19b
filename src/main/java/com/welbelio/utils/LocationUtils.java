package com.welbelio.utils;

import android.location.Location;

import com.obnofen.api.fence.DPoint;
import com.obnofen.api.location.CmccLocation;

import java.util.List;

/**
 * Geometry of the fences: point in polygon and distance between two locations.
 */
public class LocationUtils {

    /** Even-odd ray casting in latitude/longitude; a polygon of fewer than three points holds nothing. */
    public static boolean isInPolygon(double lat, double lon, List<DPoint> points) {
        if (points == null || points.size() < 3) {
            return false;
        }
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            double latI = points.get(i).getLatitude(), lonI = points.get(i).getLongitude();
            double latJ = points.get(j).getLatitude(), lonJ = points.get(j).getLongitude();
            if ((latI > lat) != (latJ > lat) && lon < (lonJ - lonI) * (lat - latI) / (latJ - latI) + lonI) {
                inside = !inside;
            }
        }
        return inside;
    }

    /** Distance in metres. */
    public static float calculateDistance(CmccLocation from, CmccLocation to) {
        float[] result = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), result);
        return result[0];
    }
}
