/*
 * Posts a POI id to "get_share_list" and parses the reply as GetShareListDishLiveResultBean.
 */
package com.bridevex.birdmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetShareListDishLivePostContent;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetShareListDishLiveResultBean;

public class GetShareListDishLiveRequester extends BaseDishLiveRequester<GetShareListDishLivePostContent,GetShareListDishLiveResultBean> {

    /**
     * Package-private field with an empty default, which the constructor always replaces with its
     * argument, null included.
     */
    String mPoiId ="";

    public GetShareListDishLiveRequester(Context context, String poiId ) {
        super(context);
        mPoiId=poiId;
    }

    @Override
    protected GetShareListDishLivePostContent getPostContent() {
        // A fresh content object is built from the current field value on each call.
        return new GetShareListDishLivePostContent(mPoiId);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetShareListDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_share_list";
    }
}
