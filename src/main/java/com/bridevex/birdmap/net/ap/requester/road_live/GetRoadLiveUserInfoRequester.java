/*
 * Fetches the user's road-live profile through get_my_data and maps the reply to UserInfoBean.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.road_live.UserInfoBean;

public class GetRoadLiveUserInfoRequester extends BaseRoadLiveRequester<Void, UserInfoBean> {


    public GetRoadLiveUserInfoRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class<UserInfoBean> getResultType() {
        return UserInfoBean.class;
    }

    @Override
    protected Void getPostContent() {
        // No request fields are added here; the base class decides the body.
        return super.getPostContent();
    }

    @Override
    protected String getFunction() {
        return "get_my_data";
    }

}
