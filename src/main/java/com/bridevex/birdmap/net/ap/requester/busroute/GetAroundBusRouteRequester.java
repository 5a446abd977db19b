/*
 * Requests bus routes near a point under the get_around_bus function. It adds an encrypted
 * position, a search range and a bus name to the city and paging parameters built by
 * GetBusRouteBaseRequester, and returns a BusRouteBean.
 */
package com.bridevex.birdmap.net.ap.requester.busroute;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obnofen.api.maps.model.LatLng;
import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.encrypt.AESUtil;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusRouteBean;

import java.util.Map;

public class GetAroundBusRouteRequester extends GetBusRouteBaseRequester{

    private LatLng mMc;
    private int mRange;
    private String mBusName;
    public GetAroundBusRouteRequester(Context context, LatLng mc, int range, String busname, int handleShuffling, String cityCode, int pageSize, int pageNo, int syncMapData) {
        super(context, handleShuffling, cityCode, pageSize, pageNo, syncMapData);
        mMc = mc;
        mRange = range;
        mBusName = busname;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return BusRouteBean.class;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> urlParam =  super.getUrlParam();

        // Longitude comes first in the pair, and the text is encrypted before it goes into the
        // URL; with no point the mc parameter is left out.
        if (mMc != null)
            urlParam.put("mc", AESUtil.encrypt(mMc.longitude + "," + mMc.latitude, "AES_KEY_PLACEHOLDER"));

        // range is stored as an Integer value through the raw map
        if (mRange > 0)
            ((Map) urlParam).put("range", mRange);

        // Names that StringUtils.isBlank rejects are left out of the request.
        if (!StringUtils.isBlank(mBusName))
            urlParam.put("busName", mBusName);

        return  urlParam;
    }

    @Override
    protected String getFunction() {
        return "get_around_bus";
    }
}
