/*
 * Removes food subscriptions by posting the given POI id string to "del_food_user_subscribe",
 * wrapped in UnFollowDishLivePostContent. The response carries no result data.
 */
package com.bridevex.birdmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.dish_live.UnFollowDishLivePostContent;

public class UnFollowDishLiveRequester extends BaseDishLiveRequester<UnFollowDishLivePostContent,Void> {
    /**
     * The string is handed to the post content unchanged; this class does no splitting or joining
     * of it.
     */
    private String mPoiIdArr;

    public UnFollowDishLiveRequester(Context context,String poiIdArr ) {
        super(context);
        this.mPoiIdArr =poiIdArr;
    }

    @Override
    protected UnFollowDishLivePostContent getPostContent() {
        return new UnFollowDishLivePostContent(mPoiIdArr);
    }

    @Override
    protected String getFunction() {
        return "del_food_user_subscribe";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return null;
    }
}
