/*
 * Splits the outline text into areas and points and keeps only areas with at least three parsable
 * points; text with none gives an empty list.
 */
package com.bridevex.birdmap.util;

import com.obnofen.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a POI's area outline: areas separated by '|', points by ';', each point "lon,lat".
 */
public class RegionAreaParseUtil {

    public static List<List<LatLng>> regionInfoToLatLngs(String regionInfo) {
        List<List<LatLng>> areas = new ArrayList<List<LatLng>>();
        for (String area : regionInfo.split("\\|")) {
            List<LatLng> points = new ArrayList<LatLng>();
            for (String point : area.split(";")) {
                String[] lonLat = point.trim().split(",");
                if (lonLat.length < 2) {
                    continue;
                }
                try {
                    // The text's second number, the latitude, is passed first; a point with extra
                    // fields keeps its first two.
                    points.add(new LatLng(Double.parseDouble(lonLat[1].trim()), Double.parseDouble(lonLat[0].trim())));
                } catch (NumberFormatException e) {
                    // a broken point is left out
                }
            }
            // An area of two points or fewer is left out.
            if (points.size() > 2) {
                areas.add(points);
            }
        }
        return areas;
    }
}
