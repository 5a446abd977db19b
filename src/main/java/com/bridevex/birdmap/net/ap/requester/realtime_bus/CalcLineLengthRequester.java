/*
 * Calls the "calc_line_length" function. The caller-built URL parameters, the empty body and the
 * "result" array parsing all come from RealTimeBusRequester.
 */
package com.bridevex.birdmap.net.ap.requester.realtime_bus;

import android.content.Context;

import java.util.Map;

/**
 * 计算公交轨迹距离
 */
public class CalcLineLengthRequester extends RealTimeBusRequester {

    public CalcLineLengthRequester(Context context, Map<String, String> urlParams) {
        super(context, urlParams);
    }

    @Override
    protected String getFunction() {
        return "calc_line_length";
    }
}
