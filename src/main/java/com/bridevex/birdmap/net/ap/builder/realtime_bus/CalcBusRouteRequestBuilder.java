/*
 * Gathers the inputs for a bus route calculation: start and end coordinates, a city code, an
 * integer method and a start time string. build passes them in that order, with the inherited
 * context, to a new CalcBusRouteRequester. Points may be given as LatLng or as GeoPoint, which is
 * converted first. The city code may be set directly or read from the location city or the
 * switched city of SwitchedCurrentCityHelp. Each setter overwrites its field, so the last call
 * wins.
 */
package com.bridevex.birdmap.net.ap.builder.realtime_bus;

import android.content.Context;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.realtime_bus.CalcBusRouteRequester;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.navi.tools.NaviUtilTools;

public class CalcBusRouteRequestBuilder extends BaseApRequesterBuilder<CalcBusRouteRequester> {
    private LatLng mStartPoint = null;
    private LatLng mEndPoint = null;
    private String mCityCode = null;
    /**
     * Stays zero unless setMethod is called, and goes to the requester as it is.
     */
    private int mMethod = 0;
    private String mStartTime = null;

    public CalcBusRouteRequestBuilder(Context context) {
        super(context);
    }

    public CalcBusRouteRequestBuilder setStartPoint(GeoPoint point) {
        if (point != null) {
            // pixelsToLatLong yields a CDPoint whose y is used as latitude and x as longitude. A
            // null GeoPoint leaves any earlier start point unchanged.
            CDPoint start = NaviUtilTools.pixelsToLatLong(point);
            setStartPoint(new LatLng(start.y, start.x));
        }
        return this;
    }

    public CalcBusRouteRequestBuilder setEndPoint(GeoPoint point) {
        if (point != null) {
            CDPoint end = NaviUtilTools.pixelsToLatLong(point);
            setEndPoint(new LatLng(end.y, end.x));
        }
        return this;
    }

    public CalcBusRouteRequestBuilder setStartPoint(LatLng point) {
        mStartPoint = point;
        return this;
    }

    public CalcBusRouteRequestBuilder setEndPoint(LatLng point) {
        mEndPoint = point;
        return this;
    }

    public CalcBusRouteRequestBuilder setCityCode(String code) {
        mCityCode = code;
        return this;
    }

    public CalcBusRouteRequestBuilder setMethod(int method) {
        mMethod = method;
        return this;
    }

    public CalcBusRouteRequestBuilder useLocCityCode() {
        City city = SwitchedCurrentCityHelp.getInstance().getLocationCity();
        return setCityCodeByCity(city);
    }

    public CalcBusRouteRequestBuilder useSwitchedCode() {
        City city = SwitchedCurrentCityHelp.getInstance().getSwitchCity();
        return setCityCodeByCity(city);
    }

    private CalcBusRouteRequestBuilder setCityCodeByCity(City city) {
        // A null city leaves the current code in place, so a value from an earlier setCityCode or
        // use call survives.
        if (city != null) {
            mCityCode = city.getCitycode();
        }
        return this;
    }

    public CalcBusRouteRequestBuilder setStartTime(String startTime) {
        mStartTime = startTime;
        return this;
    }

    @Override
    public CalcBusRouteRequester build() {
        return new CalcBusRouteRequester(mContext, mStartPoint, mEndPoint, mCityCode, mMethod, mStartTime);
    }
}
