/*
 * Subscribes the user to a road. The road ID and name given to the constructor are wrapped in a
 * new AddFollowRoadLivePostContent whenever the base class asks for the post body. The call is
 * named add_subscribe_road, and the reply carries no typed result (Void).
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.AddFollowRoadLivePostContent;

public class AddFollowRoadLiveRequester extends BaseRoadLiveRequester<AddFollowRoadLivePostContent, Void> {

    String mRoadID;
    String mRoadName;

    public AddFollowRoadLiveRequester(Context aContext, String RoadID, String RoadName) {
        super(aContext);
        mRoadID = RoadID;
        mRoadName = RoadName;
    }

    @NonNull
    @Override
    public Class<Void> getResultType() {
        return Void.class;
    }

    @Override
    protected AddFollowRoadLivePostContent getPostContent() {
        return new AddFollowRoadLivePostContent(mRoadID, mRoadName);
    }

    @Override
    protected String getFunction() {
        return "add_subscribe_road";
    }
}
