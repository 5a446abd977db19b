/*
 * Requests bus stations near a point under get_around_station. It adds an encrypted position,
 * range, station name and station type to the city and paging parameters of
 * GetBusStationBaseRequester. Each of these is sent only when it holds a value: a non-null point,
 * a positive number or a non-blank name.
 */
package com.bridevex.birdmap.net.ap.requester.busroute;

import android.content.Context;

import com.obnofen.api.maps.model.LatLng;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;

import java.util.Map;

public class GetAroundStationRequester extends GetBusStationBaseRequester{

    LatLng mMc;
    String mStationName;
    int mRange;
    public GetAroundStationRequester(Context context, String stationName, LatLng mc, int range, int handleShuffling, String cityCode, int pageSize, int pageNo) {
        super(context, handleShuffling, cityCode, pageSize, pageNo);
        mRange = range;
        mMc = mc;
        mStationName = stationName;
    }
    /**
     * Set only by the second constructor; with the first it stays 0, so sType is never sent.
     */
    int mStype;
    public GetAroundStationRequester(Context context, String stationName, LatLng mc, int range, int handleShuffling, String cityCode, int pageSize, int pageNo, int stype) {
        super(context, handleShuffling, cityCode, pageSize, pageNo);
        mRange = range;
        mMc = mc;
        mStationName = stationName;
        mStype = stype;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> urlParam =  super.getUrlParam();

        if (mMc != null)
            urlParam.put("mc", AESUtil.encrypt(mMc.longitude + "," + mMc.latitude, "AES_KEY_PLACEHOLDER"));

        // Range goes in as text here, so 500 becomes "500".
        if (mRange > 0)
            urlParam.put("range", "" + mRange);

        if (!StringUtils.isBlank(mStationName))
            urlParam.put("stationName", mStationName);

        if (mStype > 0)
            urlParam.put("sType", "" + mStype);

        return urlParam;
    }
    @Override
    protected String getFunction() {
        return "get_around_station";
    }
}
