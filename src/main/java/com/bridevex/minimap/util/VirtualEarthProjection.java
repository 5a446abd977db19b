/*
 * Converts between degrees and spherical-Mercator pixel coordinates on a world square of 256 <<
 * level pixels. x grows eastward from longitude -180, and y grows southward from the top edge of
 * the square.
 */
package com.bridevex.minimap.util;

import android.graphics.Point;

import com.autonavi.minimap.map.CDPoint;

/**
 * Spherical Mercator between degrees and the map's pixel coordinates at a zoom level (256-pixel
 * tiles; level 20 is the app's pixel unit).
 */
public class VirtualEarthProjection {

    private static final int PIXELS_PER_TILE = 256;
    private static final double EARTH_RADIUS = 6378137;
    private static final double EARTH_CIRCUMFERENCE = 2 * Math.PI * EARTH_RADIUS;
    private static final double MAX_LATITUDE = 85.05112878;

    public static Point LatLongToPixels(double latitude, double longitude, int level) {
        // Latitudes are clamped to about ±85.05°, where the Mercator square ends, and longitudes
        // to ±180°, so the logarithm below stays finite.
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        double lon = Math.toRadians(Math.max(-180, Math.min(180, longitude)));
        // For example, level 20 gives a square 268435456 pixels wide; the shift is done in a long
        // so the size does not overflow an int.
        long mapSize = (long) PIXELS_PER_TILE << level;
        double pixelSize = EARTH_CIRCUMFERENCE / mapSize;
        double sin = Math.sin(lat);
        double y = 0.5 * Math.log((1 + sin) / (1 - sin)) * EARTH_RADIUS;
        double px = (lon * EARTH_RADIUS + EARTH_CIRCUMFERENCE / 2) / pixelSize;
        double py = (EARTH_CIRCUMFERENCE / 2 - y) / pixelSize;
        // Worked example at level 1 (512 px): latitude 0 and longitude 0 give px = py = 256.0, so
        // the result is (256,256). Results are clamped to the range 0 to mapSize-1.
        return new Point((int) Math.max(0, Math.min(mapSize - 1, px + 0.5)),
                (int) Math.max(0, Math.min(mapSize - 1, py + 0.5)));
    }

    /** The point in degrees: longitude in x, latitude in y. */
    public static CDPoint PixelsToLatLong(long pixelX, long pixelY, int level) {
        long mapSize = (long) PIXELS_PER_TILE << level;
        double pixelSize = EARTH_CIRCUMFERENCE / mapSize;
        // Inverts the projection: y becomes meters north of the equator, then latitude is
        // recovered through the Gudermannian form. Pixels outside the square are not clamped here.
        double y = EARTH_CIRCUMFERENCE / 2 - pixelY * pixelSize;
        double lat = Math.toDegrees(Math.PI / 2 - 2 * Math.atan(Math.exp(-y / EARTH_RADIUS)));
        double lon = Math.toDegrees((pixelX * pixelSize - EARTH_CIRCUMFERENCE / 2) / EARTH_RADIUS);
        return new CDPoint(lon, lat);
    }
}
