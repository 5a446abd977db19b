/*
 * Shared parent of the dish-live requesters. It fixes the type to "road_live", and each subclass
 * supplies its own function name, post content and result type.
 */
package com.bridevex.birdmap.net.ap.requester.dish_live;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;

public abstract class BaseDishLiveRequester<To,Ti> extends BasePostJsonResultJsonApRequester<To,Ti>{
    public BaseDishLiveRequester(Context context) {
        super(context);
    }

    @Override
    protected String getType() {
        return "road_live";
    }



}
