/*
 * Requests one page of pictures for a POI from "get_picture_list_by_poi_id". It posts the POI id,
 * target page and page size, and parses the reply as GetPictureByPoiIdDishLiveResultBean.
 */
package com.bridevex.birdmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetPictureByPoiIdDishLivePostContent;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetPictureByPoiIdDishLiveResultBean;

public class GetPictureByPoiIdDishLiveRequester extends BaseDishLiveRequester<GetPictureByPoiIdDishLivePostContent,GetPictureByPoiIdDishLiveResultBean> {
    private String mPoiId;
    private int mPageSize;
    private int mToPage;
    /**
     * The constructor takes toPage before pageSize. Both are int, so swapped arguments compile and
     * silently exchange page number and size.
     */
    public GetPictureByPoiIdDishLiveRequester(Context context, String poiId, int toPage, int pageSize) {
        super(context);
        mPoiId= poiId;
        mToPage= toPage;
        mPageSize= pageSize;
    }

    @Override
    protected GetPictureByPoiIdDishLivePostContent getPostContent() {
        // Values are passed in the order the post content constructor expects: id, page, then
        // size.
        return new GetPictureByPoiIdDishLivePostContent(mPoiId, mToPage, mPageSize);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetPictureByPoiIdDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_picture_list_by_poi_id";
    }
}
