/*
 * Subscribes to a place by posting its POI id and name to "add_subscribe_food" inside
 * FollowDishLivePostContent. The response carries no result data.
 */
package com.bridevex.birdmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.dish_live.FollowDishLivePostContent;

public class FollowDishLiveRequester extends BaseDishLiveRequester<FollowDishLivePostContent,Void> {
    private String mPoiId;
    private String mPoiName;

    public FollowDishLiveRequester(Context context, String poiId, String poiName) {
        super(context);
        mPoiId = poiId;
        mPoiName = poiName;
    }

    @Override
    protected FollowDishLivePostContent getPostContent() {
        // A new content object is built from the stored fields on each call.
        return new FollowDishLivePostContent(mPoiId, mPoiName);
    }

    @Override
    protected String getFunction() {
        return "add_subscribe_food";
    }

    @NonNull
    @Override
    public Class getResultType() {
        return null;
    }
}
