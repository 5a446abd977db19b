/*
 * Holds one share id, empty by default, and hands it with the base builder's context to a new
 * ThumbUpDishLiveRequester in build.
 */
package com.bridevex.birdmap.net.ap.builder.dish_live;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.dish_live.ThumbUpDishLiveRequester;

public class ThumbUpDishLiveRequesterBuilder extends BaseApRequesterBuilder<ThumbUpDishLiveRequester> {


    private String mShareId = "";


    public ThumbUpDishLiveRequesterBuilder(Context context) {
        super(context);
    }


    /**
     * Passing null stores null, replacing the empty default.
     */
    public ThumbUpDishLiveRequesterBuilder setShareId(String shareId) {
        mShareId = shareId;
        return this;
    }

    @Override
    public ThumbUpDishLiveRequester build() {
        return new ThumbUpDishLiveRequester(mContext, mShareId);
    }
}
