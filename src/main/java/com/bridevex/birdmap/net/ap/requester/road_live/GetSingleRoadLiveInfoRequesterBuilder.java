/*
 * Fluent builder for GetSingleRoadLiveInfoRequester. setRoadId stores the ID and returns the
 * builder for chaining, and build hands mContext and that ID to a new requester.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;

public class GetSingleRoadLiveInfoRequesterBuilder extends BaseApRequesterBuilder<GetSingleRoadLiveInfoRequester> {


    /**
     * Null until setRoadId runs; build does not check it.
     */
    String mRoadId = null;

    public GetSingleRoadLiveInfoRequesterBuilder(Context context) {
        super(context);
    }


    public GetSingleRoadLiveInfoRequesterBuilder setRoadId(String roadid) {
        mRoadId = roadid;
        return this;
    }

    @Override
    public GetSingleRoadLiveInfoRequester build() {
        return new GetSingleRoadLiveInfoRequester(mContext, mRoadId);
    }
}
