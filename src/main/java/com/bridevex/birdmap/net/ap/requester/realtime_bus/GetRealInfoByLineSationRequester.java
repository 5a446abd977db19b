/*
 * Requests real-time information for a line at a station through "get_realinfo_by_line_station".
 * The parameter map, the empty body and the "result" array come from RealTimeBusRequester.
 */
package com.bridevex.birdmap.net.ap.requester.realtime_bus;

import android.content.Context;

import java.util.Map;

public class GetRealInfoByLineSationRequester extends RealTimeBusRequester {


    public GetRealInfoByLineSationRequester(Context context, Map<String, String> urlParams) {
        super(context, urlParams);
    }

    @Override
    protected String getFunction() {
        return "get_realinfo_by_line_station";
    }
}
