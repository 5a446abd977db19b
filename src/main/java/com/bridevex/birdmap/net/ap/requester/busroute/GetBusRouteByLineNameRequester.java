/*
 * Requests bus routes by bus name under get_bus_by_busname, adding busName to the shared route
 * parameters from GetBusRouteBaseRequester.
 */
package com.bridevex.birdmap.net.ap.requester.busroute;

import android.content.Context;

import java.util.Map;

public class GetBusRouteByLineNameRequester extends GetBusRouteBaseRequester{
    String mBusName;
    public GetBusRouteByLineNameRequester(Context context, String busName, int handleShuffling, String cityCode, int pageSize, int pageNo, int syncMapData) {
        super(context, handleShuffling, cityCode, pageSize, pageNo, syncMapData);
        mBusName = busName;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> urlParam =  super.getUrlParam();
        // Unlike the nearby route request, busName is added here even when it is blank.
        urlParam.put("busName", mBusName);
        return urlParam;
    }

    @Override
    protected String getFunction() {
        return "get_bus_by_busname";
    }
}
