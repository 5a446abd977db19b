/*
 * Fetches images for one road through single_road_image, wrapping the road ID in a
 * SingleRoadLivePostContent and mapping the reply to SingleRoadLiveResultBean. It can be made
 * directly or through GetSingleRoadLiveInfoRequesterBuilder, which passes a null ID if setRoadId
 * was never called.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.SingleRoadLivePostContent;
import com.bridevex.birdmap.net.ap.dataentry.road_live.SingleRoadLiveResultBean;

public class GetSingleRoadLiveInfoRequester extends BaseRoadLiveRequester<SingleRoadLivePostContent, SingleRoadLiveResultBean> {

    String mRoadId;

    public GetSingleRoadLiveInfoRequester(Context context, String roadid) {
        super(context);
        mRoadId = roadid;
    }

    @NonNull
    @Override
    public Class<SingleRoadLiveResultBean> getResultType() {
        return SingleRoadLiveResultBean.class;
    }

    @Override
    protected SingleRoadLivePostContent getPostContent() {
        return new SingleRoadLivePostContent(mRoadId);
    }

    @Override
    protected String getFunction() {
        return "single_road_image";
    }
}
