/*
 * Fetches all current road events through get_all_event with no request payload, and maps the
 * reply to NewestRoadLiveResultBean.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.NewestRoadLiveResultBean;

public class GetNewestRoadLiveInfoRequester extends BaseRoadLiveRequester<Void, NewestRoadLiveResultBean> {

    public GetNewestRoadLiveInfoRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType(){
        return NewestRoadLiveResultBean.class;
    }


    @Override
    protected String getFunction() {
        return "get_all_event";
    }

    @Override
    protected Void getPostContent() {
        // Null stands in for the body object, matching the Void content type.
        return null;
    }

}
