/*
 * Gathers station IDs and, in build(), joins them with commas into one string for a
 * GetBusRouteByStationIdRequester, together with the inherited line fields.
 */
package com.bridevex.birdmap.net.ap.builder.busroute;

import android.content.Context;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.net.ap.requester.busroute.GetBusRouteByStationIdRequester;

import java.util.ArrayList;
import java.util.List;

//根据站点ID查询线路数据，多个ID以逗号连接
public class GetBusRouteByStationIdRequesterBuilder extends BaseBusRouteBuilder<GetBusRouteByStationIdRequester> {
    List<String> mStationIds = new ArrayList<>();

    public GetBusRouteByStationIdRequesterBuilder(Context context){
        super(context);
    }


    public GetBusRouteByStationIdRequesterBuilder addStationId (String stationId){
        mStationIds.add(stationId);
        return this;
    }

    @Override
    public GetBusRouteByStationIdRequester build() {
        // The string is made at each call, so IDs added afterwards reach only later builds; for
        // example, IDs "12" then "34" give "12,34".
        return new GetBusRouteByStationIdRequester( mContext, StringUtils.joinIterable(mStationIds,","), mResData,  mCityCode,mNumber,  mBatch, mLineType);
    }
}
