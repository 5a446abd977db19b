/*
 * Lists the user's shared road images through get_road_user_share and maps the reply to
 * RoadLiveShareResultBean.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.RoadLiveShareResultBean;

public class GetRoadLiveShareRequester extends BaseRoadLiveRequester<Void, RoadLiveShareResultBean> {


    public GetRoadLiveShareRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class<RoadLiveShareResultBean> getResultType() {
        return RoadLiveShareResultBean.class;
    }

    @Override
    protected Void getPostContent() {
        // Supplies no content of its own; the body object is whatever the base class returns.
        return super.getPostContent();
    }

    @Override
    protected String getFunction() {
        return "get_road_user_share";
    }

}
