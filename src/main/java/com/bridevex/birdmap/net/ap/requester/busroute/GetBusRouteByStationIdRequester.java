/*
 * Requests the bus routes for given stations under get_bus_by_stationid, adding the station id
 * text to the shared route parameters.
 */
package com.bridevex.birdmap.net.ap.requester.busroute;

import android.content.Context;

import java.util.Map;

public class GetBusRouteByStationIdRequester extends GetBusRouteBaseRequester{

    String mStationIds;
    public GetBusRouteByStationIdRequester(Context context, String stationIds, int handleShuffling, String cityCode, int pageSize, int pageNo, int syncMapData) {
        super(context, handleShuffling, cityCode, pageSize, pageNo, syncMapData);
        mStationIds = stationIds;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> urlParam =  super.getUrlParam();
        // The whole stationIds string goes into a single stationId parameter, without being split
        // or checked.
        urlParam.put("stationId", mStationIds);
        return urlParam;
    }

    @Override
    protected String getFunction() {
        return "get_bus_by_stationid";
    }
}
