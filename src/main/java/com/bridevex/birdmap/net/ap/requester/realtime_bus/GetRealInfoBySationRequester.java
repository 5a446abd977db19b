/*
 * Requests real-time boarding information for a station through "get_realinfo_by_station". The
 * parameter map, the empty body and the "result" array come from RealTimeBusRequester.
 */
package com.bridevex.birdmap.net.ap.requester.realtime_bus;

import android.content.Context;

import java.util.Map;

/**
 * 实时上车
 */
public class GetRealInfoBySationRequester extends RealTimeBusRequester {
    public GetRealInfoBySationRequester(Context context, Map<String, String> urlParams) {
        super(context, urlParams);
    }

    @Override
    protected String getFunction() {
        return "get_realinfo_by_station";
    }
}
