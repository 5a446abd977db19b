/*
 * Stores a POI id and name set through chained setters and passes both, with the base builder's
 * context, to a new FollowDishLiveRequester in build.
 */
package com.bridevex.birdmap.net.ap.builder.dish_live;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.dish_live.FollowDishLiveRequester;

public class FollowDishLiveRequesterBuilder extends BaseApRequesterBuilder<FollowDishLiveRequester> {

    /**
     * Both fields default to null, so build passes null for any that was never set.
     */
    private String mPoiId;
    private String mPoiName;

    public FollowDishLiveRequesterBuilder(Context context) {
        super(context);
    }

    public String getPoiId() {
        return mPoiId;
    }


    public FollowDishLiveRequesterBuilder setPoiId(String poiId) {
        mPoiId = poiId;
        return this;
    }

    public String getPoiName() {
        return mPoiName;

    }

    public FollowDishLiveRequesterBuilder setPoiName(String poiName) {
        mPoiName = poiName;

        return this;

    }


    /**
     * The setters may be called in any order before build.
     */
    @Override
    public FollowDishLiveRequester build() {
        return new FollowDishLiveRequester(mContext, mPoiId, mPoiName);
    }

}
