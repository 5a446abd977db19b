/*
 * Accumulates POI ids in a list and in build hands that list, reduced to one string by
 * StringUtils.joinIterable with a comma separator, plus the base builder's context, to a new
 * UnFollowDishLiveRequester.
 */
package com.bridevex.birdmap.net.ap.builder.dish_live;

import android.content.Context;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.dish_live.UnFollowDishLiveRequester;

import java.util.LinkedList;
import java.util.List;

public class UnFollowDishLiveRequesterBuilder extends BaseApRequesterBuilder<UnFollowDishLiveRequester> {

    private List<String> mPoiIds = new LinkedList<>();

    public UnFollowDishLiveRequesterBuilder(Context context) {
        super(context);
    }

   
    /**
     * Appends without checking for duplicates or null, so the same id added twice stays in the
     * list twice.
     */
    public UnFollowDishLiveRequesterBuilder addPoiId(String id) {
        mPoiIds.add(id);
        return this;
    }

    
    public UnFollowDishLiveRequesterBuilder setPoisIds(List<String> ids) {
        mPoiIds.clear();
        mPoiIds.addAll(ids);
        return this;
    }


    @Override
    public UnFollowDishLiveRequester build() {
        String poisIds = StringUtils.joinIterable(mPoiIds, ",");
        return new UnFollowDishLiveRequester(mContext, poisIds);
    }

}
