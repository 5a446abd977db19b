/*
 * Removes road subscriptions through del_road_user_subscribe, sending mRoadIdArr inside a
 * DeleteSubscribeRoadLivePostContent; no typed result is returned.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.DeleteSubscribeRoadLivePostContent;

public class DeleteSubscribeRoadLiveRequester extends BaseRoadLiveRequester<DeleteSubscribeRoadLivePostContent, Void> {
    /**
     * One String holding the road IDs; it is not split or checked here, so its format is whatever
     * the caller supplies.
     */
    private String mRoadIdArr;

    public DeleteSubscribeRoadLiveRequester(Context context, String mRoadIdArr) {
        super(context);
        this.mRoadIdArr = mRoadIdArr;
    }

    @NonNull
    @Override
    public Class<Void> getResultType() {
        return Void.class;
    }

    @Override
    protected DeleteSubscribeRoadLivePostContent getPostContent() {
        return new DeleteSubscribeRoadLivePostContent(mRoadIdArr);
    }

    @Override
    protected String getFunction() {
        return "del_road_user_subscribe";
    }

}
