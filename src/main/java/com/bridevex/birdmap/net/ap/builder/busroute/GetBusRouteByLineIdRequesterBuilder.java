/*
 * Gathers line IDs one at a time. In build(), it joins them with commas into the single ID string
 * a GetBusRouteByLineIdRequester takes, along with the inherited line fields.
 */
package com.bridevex.birdmap.net.ap.builder.busroute;

import android.content.Context;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.net.ap.requester.busroute.GetBusRouteByLineIdRequester;

import java.util.ArrayList;
import java.util.List;

//根据线路ID查询线路数据，多个ID以逗号连接
public class GetBusRouteByLineIdRequesterBuilder extends BaseBusRouteBuilder<GetBusRouteByLineIdRequester> {
    List<String> mLineIds = new ArrayList<>();

    public GetBusRouteByLineIdRequesterBuilder(Context context){
        super(context);
    }

    /**
     * Appends in call order with no check, so duplicates and nulls stay in the list.
     */
    public GetBusRouteByLineIdRequesterBuilder addLineId(String lineId){
        mLineIds.add(lineId);
        return this;
    }

    @Override
    public GetBusRouteByLineIdRequester build() {
        return new GetBusRouteByLineIdRequester(mContext, StringUtils.joinIterable(mLineIds,","), mResData,mCityCode, mNumber, mBatch, mLineType);
    }
}
