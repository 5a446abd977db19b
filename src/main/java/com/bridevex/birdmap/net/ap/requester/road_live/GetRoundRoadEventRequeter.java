/*
 * Fetches road events around a point through get_around_road_event. The location string and
 * integer range from the constructor become a RoundRoadEventPostContent, and the reply maps to
 * RoundRoadEventBean.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.RoundRoadEventBean;
import com.bridevex.birdmap.net.ap.dataentry.road_live.RoundRoadEventPostContent;

public class GetRoundRoadEventRequeter extends BaseRoadLiveRequester<RoundRoadEventPostContent, RoundRoadEventBean> {
    private String mLnglat;
    /**
     * Passed into the body as given; no bound or unit is checked here, so zero or negative values
     * reach the server unchanged.
     */
    private int mRange;

    public GetRoundRoadEventRequeter(Context context, String lnglat, int range) {
        super(context);
        mLnglat = lnglat;
        mRange = range;
    }

    @Override
    protected RoundRoadEventPostContent getPostContent() {
        return new RoundRoadEventPostContent(mLnglat, mRange);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return RoundRoadEventBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_around_road_event";
    }


}
