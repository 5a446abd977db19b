/*
 * Calls the "check_bus_direction" function. The caller-built URL parameters, the empty body and
 * the "result" array parsing all come from RealTimeBusRequester.
 */
package com.bridevex.birdmap.net.ap.requester.realtime_bus;

import android.content.Context;

import java.util.Map;

public class CheckBusDirectionRequester extends RealTimeBusRequester {

    public CheckBusDirectionRequester(Context context, Map<String, String> urlParams) {
        super(context, urlParams);
    }

    @Override
    protected String getFunction() {
        return "check_bus_direction";
    }

}
