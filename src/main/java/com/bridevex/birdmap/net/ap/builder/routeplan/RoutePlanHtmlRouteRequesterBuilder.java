/*
 * Builds a route plan requester from two points and an ad code, each optional and filled either
 * directly or from app state. mLocPt comes from the latest GPS fix, mGlocPt from the map center,
 * and the ad code from the switched city. Any of the three that is never filled reaches the
 * requester as null.
 */
package com.bridevex.birdmap.net.ap.builder.routeplan;

import android.content.Context;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.routeplan.RoutePlanHtmlRouteRequester;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.GpsController;
import com.bridevex.minimap.util.VirtualEarthProjection;
import com.bridevex.navi.tools.NaviUtilTools;

public class RoutePlanHtmlRouteRequesterBuilder extends BaseApRequesterBuilder<RoutePlanHtmlRouteRequester> {
    private CDPoint mLocPt;
    private CDPoint mGlocPt;
    private String mAdCode;

    public RoutePlanHtmlRouteRequesterBuilder(Context context) {
        super(context);
    }

    public RoutePlanHtmlRouteRequesterBuilder useMapCenter() {
        // Converts the map center from pixel coordinates to a latitude and longitude point through
        // NaviUtilTools.
        return setGlocPt(NaviUtilTools.pixelsToLatLong(MapViewConfig.getMapCenter()));
    }

    public RoutePlanHtmlRouteRequesterBuilder useSwitchCityCode() {
        City city=SwitchedCurrentCityHelp.getInstance().getSwitchCity();
        // With no switched city, the earlier ad code stays.
        if(city!=null)
        {
            setAdCode(city.getAdcode());
        }
        return this;
    }

    public RoutePlanHtmlRouteRequesterBuilder setLocPt(CDPoint pt) {
        mLocPt = pt;
        return this;
    }

    public RoutePlanHtmlRouteRequesterBuilder setGlocPt(CDPoint pt) {
        mGlocPt = pt;
        return this;
    }

    public RoutePlanHtmlRouteRequesterBuilder setAdCode(String adcode) {
        this.mAdCode = adcode;
        return this;
    }

    public RoutePlanHtmlRouteRequesterBuilder useLocation() {
        if (GpsController.instance() != null) {
            GeoPoint loc = GpsController.instance().getLatestLocation();
            // Without a controller or a fix, mLocPt keeps its earlier value. The fix is converted
            // with VirtualEarthProjection rather than with the helper used for the map center.
            if (loc != null) {
                mLocPt = VirtualEarthProjection.PixelsToLatLong(loc.x, loc.y, 20);
            }
        }
        return this;
    }


    @Override
    public RoutePlanHtmlRouteRequester build() {
        return new RoutePlanHtmlRouteRequester(mContext,mLocPt, mGlocPt, mAdCode);
    }

}
