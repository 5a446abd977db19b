/*
 * Holds a bus line name beside the inherited line fields and passes all of them, with the context,
 * to a GetBusRouteByLineNameRequester in build().
 */
package com.bridevex.birdmap.net.ap.builder.busroute;

import android.content.Context;

import com.bridevex.birdmap.net.ap.requester.busroute.GetBusRouteByLineNameRequester;

//根据城市和公交线路名称查询线路数据集合
public class GetBusRouteByLineNameRequesterBuilder extends BaseBusRouteBuilder<GetBusRouteByLineNameRequester> {
    /**
     * Null until setBusName is called, and passed on as is.
     */
    String mBusName;

    public GetBusRouteByLineNameRequesterBuilder(Context context){
        super(context);
    }

    public GetBusRouteByLineNameRequesterBuilder setBusName(String busName) {
        this.mBusName = busName;
        return this;
    }

    @Override
    public GetBusRouteByLineNameRequester build() {
        return new GetBusRouteByLineNameRequester( mContext,mBusName, mResData,  mCityCode,  mNumber,  mBatch, mLineType);
    }
}
