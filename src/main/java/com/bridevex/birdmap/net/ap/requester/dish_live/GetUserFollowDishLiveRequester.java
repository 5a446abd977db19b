/*
 * Fetches the user's food subscriptions from "get_food_user_subscribe" and parses the reply as
 * GetUserFollowDishLiveResultBean. Its post content type is Void and it does not override
 * getPostContent, so the body is whatever the base class provides.
 */
package com.bridevex.birdmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetUserFollowDishLiveResultBean;

public class GetUserFollowDishLiveRequester extends BaseDishLiveRequester<Void,GetUserFollowDishLiveResultBean> {
    public GetUserFollowDishLiveRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetUserFollowDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_food_user_subscribe";
    }
}
