/*
 * Looks up a bus line by name within a city under the "bus_route" type. CalcBusStationHelper
 * builds the URL parameters from the two strings and also parses the JSON reply into a BusStation.
 * No body is sent, because serialize returns null.
 */
package com.bridevex.birdmap.net.ap.requester.realtime_bus;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.BaseJsonResultApRequester;
import com.bridevex.birdmap.net.utils.CalcBusStationHelper;
import com.bridevex.minimap.data.BusStation;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交搜索
 */
public class GetBusLineToSationRequester extends BaseJsonResultApRequester<Void, BusStation> {
    private String mBusname = null;
    private String mCityCode = null;

    public GetBusLineToSationRequester(Context context, String busname, String cityCode) {
        super(context);
        mBusname = busname;
        mCityCode = cityCode;
    }

    @NonNull
    @Override
    public Class<BusStation> getResultType() {
        return BusStation.class;
    }

    @Override
    protected BusStation deserializeResult(String response) throws IOException, JSONException {
        // new JSONObject throws JSONException when the reply is not a JSON object. Unlike
        // CalcBusRouteRequester, this method has no special case for the text "null".
        return CalcBusStationHelper.jsonToBusPath(new JSONObject(response));
    }

    @Override
    protected Map<String, String> getUrlParam() {
        // Replaces the base class parameters instead of extending them, because super.getUrlParam
        // is never called.
        return CalcBusStationHelper.buildUrlParams(mBusname, mCityCode);
    }

    @Override
    protected String serialize(Void o) throws IOException {
        return null;
    }

    @Override
    protected String getFunction() {
        return "get_bus_by_busname";
    }

    @Override
    protected String getType() {
        return "bus_route";
    }
}
