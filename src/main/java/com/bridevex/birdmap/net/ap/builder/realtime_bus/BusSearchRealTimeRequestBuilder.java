/*
 * Holds four text values for a real-time bus lookup. On build it packs them into a map of request
 * parameters, which goes with the inherited context to a new GetRealInfoByLineSationRequester. The
 * setters only store values and check nothing.
 */
package com.bridevex.birdmap.net.ap.builder.realtime_bus;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.realtime_bus.GetRealInfoByLineSationRequester;

import java.util.HashMap;
import java.util.Map;

public class BusSearchRealTimeRequestBuilder extends BaseApRequesterBuilder<GetRealInfoByLineSationRequester> {

    private String mSectionName = null;
    private String mStartName = null;
    private String mCityCode = null;
    private String mTranNumber = null;

    public BusSearchRealTimeRequestBuilder(Context context) {
        super(context);
    }

    public BusSearchRealTimeRequestBuilder setSectionName(String name) {
        mSectionName = name;
        return this;
    }

    public BusSearchRealTimeRequestBuilder setStartName(String name) {
        mStartName = name;
        return this;
    }

    public BusSearchRealTimeRequestBuilder setCityCode(String code) {
        mCityCode = code;
        return this;
    }

    public BusSearchRealTimeRequestBuilder setTranNumber(String num) {
        mTranNumber = num;
        return this;
    }

    @Override
    public GetRealInfoByLineSationRequester build() {
        // A new map is made on each build, so later setter calls never touch a map already handed
        // to a requester. All four keys are always put, and a value never set goes in as null,
        // which HashMap allows.
        Map<String, String> param = new HashMap<String, String>();
        param.put("city", mCityCode);
        // The section name goes under keyName and the start name under stationName.
        param.put("keyName", mSectionName);
        param.put("stationName", mStartName);
        param.put("tranNumber", mTranNumber);
        return new GetRealInfoByLineSationRequester(mContext, param);
    }
}
