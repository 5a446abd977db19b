/*
 * Holds a station name beside the inherited line fields and hands all of them, with the context,
 * to a GetBusRouteByStationNameRequester in build().
 */
package com.bridevex.birdmap.net.ap.builder.busroute;

import android.content.Context;

import com.bridevex.birdmap.net.ap.requester.busroute.GetBusRouteByStationNameRequester;

//根据城市和站点名称查询线路数据集合
public class GetBusRouteByStationNameRequesterBuilder extends BaseBusRouteBuilder<GetBusRouteByStationNameRequester> {
    /**
     * Null until setStation is called; build() passes it without a check.
     */
    private String mStation;

    public GetBusRouteByStationNameRequesterBuilder(Context context){
        super(context);
    }

    public GetBusRouteByStationNameRequesterBuilder  setStation(String station) {
        this.mStation = station;
        return this;
    }


    @Override
    public GetBusRouteByStationNameRequester build() {
        return new GetBusRouteByStationNameRequester( mContext, mStation, mResData,  mCityCode,mNumber,  mBatch, mLineType);
    }
}
