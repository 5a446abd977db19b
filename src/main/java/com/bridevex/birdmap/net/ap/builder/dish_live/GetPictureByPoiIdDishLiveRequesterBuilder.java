/*
 * Holds a POI id plus a page number and page size, each with a getter and chained setter, and
 * passes all three with the base builder's context to a new GetPictureByPoiIdDishLiveRequester in
 * build.
 */
package com.bridevex.birdmap.net.ap.builder.dish_live;

import android.content.Context;

import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.dish_live.GetPictureByPoiIdDishLiveRequester;

public class GetPictureByPoiIdDishLiveRequesterBuilder extends BaseApRequesterBuilder<GetPictureByPoiIdDishLiveRequester> {

    private String mPoiId;


    /**
     * The int fields default to 0 when their setters are never called, and no range is checked
     * here, so build forwards whatever values were stored.
     */
    private int mToPage;

   
    private int mPageSize;

    public GetPictureByPoiIdDishLiveRequesterBuilder(Context context) {
        super(context);
    }

   
    public String getPoiId() {
        return mPoiId;
    }

   
    public GetPictureByPoiIdDishLiveRequesterBuilder setPoiId(String poiId) {
        mPoiId = poiId;
        return this;
    }

   
    public int getToPage() {
        return mToPage;
    }

   
    public GetPictureByPoiIdDishLiveRequesterBuilder setToPage(int toPage) {
        mToPage = toPage;
        return this;
    }


    public int getPageSize() {
        return mPageSize;
    }

    public GetPictureByPoiIdDishLiveRequesterBuilder setPageSize(int pageSize) {
        mPageSize = pageSize;
        return this;
    }


    @Override
    public GetPictureByPoiIdDishLiveRequester build() {
        return new GetPictureByPoiIdDishLiveRequester(mContext, mPoiId, mToPage, mPageSize);
    }
}
