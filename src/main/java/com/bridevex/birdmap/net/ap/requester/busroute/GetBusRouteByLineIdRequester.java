/*
 * Requests bus routes for one line under get_bus_by_lineid, adding lineId to the shared route
 * parameters.
 */
package com.bridevex.birdmap.net.ap.requester.busroute;

import android.content.Context;

import java.util.Map;

public class GetBusRouteByLineIdRequester extends GetBusRouteBaseRequester{
    String mLineId;
    public GetBusRouteByLineIdRequester(Context context, String lineId, int handleShuffling, String cityCode, int pageSize, int pageNo, int syncMapData) {
        super(context, handleShuffling, cityCode, pageSize, pageNo, syncMapData);
        mLineId = lineId;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> urlParam =  super.getUrlParam();
        // The id is put in as given, with no blank check.
        urlParam.put("lineId", mLineId);
        return urlParam;
    }

    @Override
    protected String getFunction() {
        return "get_bus_by_lineid";
    }
}
