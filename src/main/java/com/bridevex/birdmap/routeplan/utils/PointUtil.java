/*
 * Converts NaviPoint objects into map LatLng values, either one at a time or a whole list into an
 * array.
 */
package com.bridevex.birdmap.routeplan.utils;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.routeplan.model.NaviPoint;

import java.util.ArrayList;
import java.util.List;

public class PointUtil {

    public static final LatLng naviPointToLatlng(NaviPoint point) {
        return new LatLng(point.getLatitude(),point.getLongitude());
    }

    public static final LatLng[] convertNaviPointToLatLngList(List<NaviPoint> points){
        List<LatLng> array = new ArrayList<>();
        // A null list gives an empty array, and null entries are dropped, so the array can be
        // shorter than the list.
        if(null != points) {
            for(NaviPoint p : points) {
                if(null != p) {
                    array.add(new LatLng(p.getLatitude(), p.getLongitude()));
                }
            }
        }
        return array.toArray(new LatLng[array.size()]);
    }
}
