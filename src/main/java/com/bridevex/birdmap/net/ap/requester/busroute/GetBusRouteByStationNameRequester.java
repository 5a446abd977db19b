/*
 * Requests bus routes by station name under get_bus_by_stationname, adding stationName to the
 * shared route parameters.
 */
package com.bridevex.birdmap.net.ap.requester.busroute;

import android.content.Context;

import java.util.Map;

public class GetBusRouteByStationNameRequester extends GetBusRouteBaseRequester{

    private String mStation;
    public GetBusRouteByStationNameRequester(Context context,String station, int handleShuffling, String cityCode, int pageSize, int pageNo, int syncMapData) {
        super(context, handleShuffling, cityCode, pageSize, pageNo, syncMapData);
        mStation = station;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> urlParam =  super.getUrlParam();
        // The name is added with no check, so a null or blank name is still passed to put.
        urlParam.put("stationName", mStation);
        return urlParam;
    }

    @Override
    protected String getFunction() {
        return "get_bus_by_stationname";
    }
}
