/*
 * Takes nothing beyond the context given to the constructor, which the base builder keeps; build
 * wraps that context in a new GetUserFollowDishLiveRequester each time.
 */
package com.bridevex.birdmap.net.ap.builder.dish_live;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.dish_live.GetUserFollowDishLiveRequester;

public class GetUserFollowDishLiveRequesterBuilder extends BaseApRequesterBuilder<GetUserFollowDishLiveRequester> {

    public GetUserFollowDishLiveRequesterBuilder(Context context) {
        super(context);
    
    
    }

    @Override
    public GetUserFollowDishLiveRequester build() {
        return new GetUserFollowDishLiveRequester(mContext);
    }
}
