/*
 * Lists the user's road subscriptions through get_road_user_subscribe, with no payload of its own,
 * and maps the reply to RoadLiveSubscribeResultBean.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.RoadLiveSubscribeResultBean;

public class GetRoadLiveSubScribeRequester extends BaseRoadLiveRequester<Void, RoadLiveSubscribeResultBean> {


    public GetRoadLiveSubScribeRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class<RoadLiveSubscribeResultBean> getResultType() {
        return RoadLiveSubscribeResultBean.class;
    }

    @Override
    protected Void getPostContent() {
        // Delegates to the base class, so this request defines no body fields itself.
        return super.getPostContent();
    }

    @Override
    protected String getFunction() {
        return "get_road_user_subscribe";
    }

}
