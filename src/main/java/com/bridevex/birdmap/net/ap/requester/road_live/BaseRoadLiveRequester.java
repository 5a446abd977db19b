/*
 * Common base for the road-live requesters; it fixes the request type to andmap_my_data for each
 * subclass that does not override getType.
 */
package com.bridevex.birdmap.net.ap.requester.road_live;

import android.content.Context;

import com.bridevex.birdmap.net.ap.BasePostJsonResultJsonApRequester;

public abstract class BaseRoadLiveRequester<To, Ti> extends BasePostJsonResultJsonApRequester<To, Ti> {


    public BaseRoadLiveRequester(Context aContext) {
        super(aContext);
    }

    @Override
    protected String getType() {
        return "andmap_my_data";
    }
}
