/*
 * Needs only the context passed to the constructor and stored by the base builder; each build call
 * returns a new GetUserShareDishLiveRequester for that context.
 */
package com.bridevex.birdmap.net.ap.builder.dish_live;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.dish_live.GetUserShareDishLiveRequester;

public class GetUserShareDishLiveRequesterBuilder extends BaseApRequesterBuilder<GetUserShareDishLiveRequester> {

    public GetUserShareDishLiveRequesterBuilder(Context context) {
        super(context);
    }

    @Override
    public GetUserShareDishLiveRequester build() {
        return new GetUserShareDishLiveRequester(mContext);
    }
}
