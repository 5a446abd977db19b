/*
 * Fetches the user's food shares from "get_food_user_share" and parses the reply as
 * GetUserShareDishLiveResultBean. Its post content type is Void and it does not override
 * getPostContent, so the body is whatever the base class provides.
 */
package com.bridevex.birdmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetUserShareDishLiveResultBean;

public class GetUserShareDishLiveRequester extends BaseDishLiveRequester<Void,GetUserShareDishLiveResultBean> {
    public GetUserShareDishLiveRequester(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetUserShareDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_food_user_share";
    }
}
