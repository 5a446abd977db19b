/*
 * Looks up stations by name under get_station_by_stationname, adding the station name, position,
 * line type and an exact-match flag to the city and paging parameters of the station base.
 */
package com.bridevex.birdmap.net.ap.requester.busroute;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;

import java.util.Map;

public class GetStationByNameRequester extends GetBusStationBaseRequester {

    /**
     * The constructor replaces these initial values, so mStationName can still end up null.
     */
    String mStationName = "";
    int mLineType = 0;
    boolean mExact = false;
    LatLng mMc;

    public GetStationByNameRequester(Context context, String stationName, LatLng mc,
                                     int syncMapData, boolean isExact,
                                     int handleShuffling, String cityCode, int pageSize, int pageNo) {
        super(context, handleShuffling, cityCode, pageSize, pageNo);
        mStationName = stationName;
        mLineType = syncMapData;
        mExact = isExact;
        mMc = mc;
    }

    @Override
    protected Map<String, String> getUrlParam() {

        Map<String, String> urlParam =  super.getUrlParam();

        if (!StringUtils.isBlank(mStationName))
            urlParam.put("stationName", mStationName);

        if (mMc != null)
            urlParam.put("mc", mMc.longitude + "," + mMc.latitude);

        urlParam.put("lineType", "" + mLineType);
        // The flag becomes "1" for an exact match and "0" otherwise, and that single character is
        // encrypted before it is sent.
        urlParam.put("isExact", AESUtil.encrypt(mExact ? "1" : "0", "AES_KEY_PLACEHOLDER"));

        return  urlParam;
    }

    @Override
    protected String getFunction() {
        return "get_station_by_stationname";
    }
}
