/*
 * Builds a GET request for drive-route shortcut start and end data, under type andmap_app_config
 * and function get_driveroute_shortcut. The constructor stores the location point and the
 * map-centre point. getUrlParam turns each of them that is not null into a URL parameter through
 * ApRequestHelper.geoPointToParams.
 */
package com.bridevex.birdmap.net.ap.requester.routeplan;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.net.ap.BaseJsonResultApGetRequester;
import com.bridevex.birdmap.net.ap.dataentry.route_plan.DriveRouteShortcutBean;
import com.bridevex.birdmap.net.utils.ApRequestHelper;

import java.util.HashMap;
import java.util.Map;

/***
 * 获取路径规划快捷起点终点 数据ap
 *
 */
public class GetDriverouteShortcutRequester extends BaseJsonResultApGetRequester<DriveRouteShortcutBean> {

    /**
     * 定位点
     */
    private GeoPoint mLocPoint = null;

    /**
     * 地图中心点
     */
    private GeoPoint mMapCenterPoint = null;


    public GetDriverouteShortcutRequester(Context context, GeoPoint locGeoPoint,
                                          GeoPoint centerGeoPoint)
    {
        super(context);
        mLocPoint = locGeoPoint;
        mMapCenterPoint = centerGeoPoint;
    }

    @NonNull
    @Override
    public Class getResultType()
    {
        return DriveRouteShortcutBean.class;
    }



    @Override
    protected String getFunction() {
        return "get_driveroute_shortcut";
    }

    @Override
    protected String getType() {
        return "andmap_app_config";
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String,String> map  = new HashMap<>();
        // A null point is left out rather than sent empty. If both points are null, the map is
        // empty and the request carries no point parameters.
        if(mLocPoint != null)
        {
            // geol carries the location point, encoded with the same fixed string that geomc uses
            // below.
            map.put("geol",
                    ApRequestHelper.geoPointToParams("pelbetec2016", mLocPoint));
        }
        if(mMapCenterPoint != null)
        {
            map.put("geomc",
                    ApRequestHelper.geoPointToParams("pelbetec2016", mMapCenterPoint));
        }

        return map;
    }
}
