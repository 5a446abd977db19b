/*
 * Turns bus route station records into map POIs. Each station gets a display name with a localized
 * suffix chosen by its numeric type, plus its address, id, bus names and a map point taken from
 * the first coordinate pair. A distance and a compass angle are added only when the station has a
 * positive distance and the GPS controller has a latest location.
 */
package com.bridevex.birdmap.util;

import android.content.Context;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusStationBean;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.util.AngleUtil;
import com.bridevex.navi.tools.NaviUtilTools;

import java.util.List;

public class BusTransUtil {

    /**
     * The array is sized from the list before the context check, so a null context returns an
     * array of nulls. Null stations also leave null slots.
     */
    public static com.bridevex.minimap.data.POI[] station2POI(Context context, List<BusStationBean.Station> station) {
        POI[] pois = new POI[station.size()];

        if (context == null)
            return pois;
        for (int i = 0; i < station.size(); i++) {
            com.bridevex.minimap.data.POI p = new com.bridevex.minimap.data.POI();
            BusStationBean.Station s = station.get(i);
            if (s == null) {
                continue;
            }
            // Several type codes share one label: 0 and 1, 2, 16 and 20, 12 and 33, and 7 and 31
            // (airport bus). Unlisted codes use the bare station name.
            switch (s.type) {
                case 0:
                case 1:

                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.bus_search_station) + ")", false);
                    break;
                case 2:
                case 16:
                case 20:
                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.subway_station) + ")", false);
                    break;
                case 3:
                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.light_rail_station) + ")", false);
                    break;
                case 4:
                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.rail_station) + ")", false);
                    break;
                case 5:
                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.no_rail_staion) + ")", false);
                    break;
                case 6:
                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.travel_bus_station) + ")", false);
                    break;
                case 7:

                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.airport_bus_station) + ")", false);
                    break;
                case 8:
                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.community_bus_station) + ")", false);
                    break;
                case 10:
                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.maglev_traion_station) + ")", false);
                    break;
                case 12:
                case 33:
                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.ferry_terminal) + ")", false);
                    break;
                case 13:
                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.ropeway) + ")", false);
                    break;
                case 15:
                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.inter_city_bus_station) + ")", false);
                    break;
                case 30:
                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.train_search_station) + ")", false);
                    break;
                case 31:
                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.airport_bus_station) + ")", false);
                    break;
                case 32:
                    p.setmName(s.stationName + "(" + context.getResources().getString(R.string.passenger_station) + ")", false);
                    break;
                default:
                    p.setmName(s.stationName, false);
                    break;


            }
            p.setmAddr(s.address, false);
            p.setmType(s.type + "");
            p.setStationType(s.type);
            // Only the first ";"-separated pair is used, split on ",". For "a,b;c,d" this gives
            // ["a","b"], and the second value is passed as the first argument to latLongToPixels.
            // A missing comma throws an index exception.
            String []coor = s.coors.split(";")[0].split(",");
            p.setPoint(NaviUtilTools.latLongToPixels(Double.valueOf(coor[1]),Double.valueOf(coor[0])));
            p.setmId(s.id);
            p.mnewtype = s.new_type;
            p.setBusNames(s.key_name);

            // With no distance or no known location, neither distance nor degree is set, and that
            // is what hides the compass.
            GeoPoint location = GpsController.instance().getLatestLocation();
            GeoPoint searchPoint = NaviUtilTools.latLongToPixels(Double.parseDouble(coor[1]), Double.parseDouble(coor[0]));
            if (s.distance <= 0 || null == searchPoint || null == location){
                /*如果没有距离信息，就不显示指南针*/
            }else {
                p.setDistance(s.distance);
                // A point at pixel origin gets the value 720 in place of a computed angle.
                if (searchPoint.x == 0 && searchPoint.y == 0){
                    p.degree = 720;
                }else {
                    // The angle is measured from the current location to the station, both in
                    // pixel coordinates.
                    p.degree = (float) AngleUtil.getAngleDegree(location.x, location.y, searchPoint.x, searchPoint.y);
                }
            }
            pois[i] = p;
        }
        return pois;


    }
}
