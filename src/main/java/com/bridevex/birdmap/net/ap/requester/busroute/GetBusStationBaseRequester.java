/*
 * Common base for station requests that return a BusStationBean, adding city and paging parameters
 * before subclasses add their own. Unlike the route base, it registers no custom deserializer and
 * sends no lineType.
 */
package com.bridevex.birdmap.net.ap.requester.busroute;

import android.content.Context;
import android.support.annotation.NonNull;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.net.ap.dataentry.busroute.BusStationBean;

import java.util.Map;

public abstract class GetBusStationBaseRequester extends BaseBusRouteRequester<BusStationBean>{

    private int mResData;
    private String mCityCode;
    private int mNumber;
    private int mBatch;

    public GetBusStationBaseRequester(Context context, int handleShuffling, String cityCode, int pageSize, int pageNo) {
        super(context);
        mResData = handleShuffling;
        mCityCode = cityCode;
        mNumber = pageSize;
        mBatch = pageNo;
    }

    @Override
    protected Map<String, String> getUrlParam() {
        Map<String, String> urlParam =  super.getUrlParam();
        urlParam.put("resData", "" + mResData);
        // cityCode is left out when blank, while the route base sends it in every case.
        if (!StringUtils.isBlank(mCityCode))
            urlParam.put("cityCode", "" + mCityCode);
        urlParam.put("number", "" + mNumber);
        urlParam.put("batch", "" + mBatch);
        return  urlParam;
    }

    @NonNull
    @Override
    public Class getResultType() {
        return BusStationBean.class;
    }

}
