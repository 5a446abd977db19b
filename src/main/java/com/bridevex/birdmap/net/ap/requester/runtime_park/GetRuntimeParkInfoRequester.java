/*
 * Requests details for a single park through get_park_detail, and the parent class parses the
 * reply into a list of RuntimeParkBean.
 */
package com.bridevex.birdmap.net.ap.requester.runtime_park;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GetRuntimeParkInfoRequester extends RuntimeParkRequester {

    private String pkID;

    private String cityName;

    public GetRuntimeParkInfoRequester(Context context, String parkID, String cityName) {
        super(context);
        this.pkID = parkID;
        this.cityName = cityName;
    }

    @Override
    protected String getFunction() {
        return "get_park_detail";
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Builds a new map instead of extending super.getUrlParam(), so only parkid, cityname and
        // flag are sent. A null ID or city becomes an empty string.
        Map<String, String> params = new HashMap<>();

        params.put("parkid", pkID == null ? "" : pkID);

        params.put("cityname", cityName == null ? "" : cityName);
        params.put("flag","1");

        return params;
    }


}
