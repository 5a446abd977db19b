/*
 * Publishes a food image share. Seven strings given to the constructor are stored unchanged and
 * passed in the same order into ShareDishLivePostContent. The request is posted to
 * "share_food_image" and the reply is parsed as ShareDishLiveResultBean.
 */
package com.bridevex.birdmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.dish_live.ShareDishLivePostContent;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.ShareDishLiveResultBean;

public class ShareDishLiveRequester extends BaseDishLiveRequester<ShareDishLivePostContent, ShareDishLiveResultBean> {
    private String mFoodDesc;
    private String mPicStrs;
    private String mPoidId;
    private String mPoiName;
    private String mCityCode;
    private String mPoiLngLat;
    private String mAddress;
    /**
     * Every parameter is a String, so the compiler cannot catch a swapped order. Keep this order
     * in step with the ShareDishLivePostContent constructor used below.
     */
    public ShareDishLiveRequester(Context context, String foodDesc, String picStrs, String poidId, String poiName, String cityCode, String poiLngLat, String address) {
        super(context);
        mFoodDesc=foodDesc;
        mPicStrs=picStrs;
        mPoidId=poidId;
        mPoiName =poiName;
        mCityCode =cityCode;
        mPoiLngLat= poiLngLat;
        mAddress=address;
    }

    @Override
    protected ShareDishLivePostContent getPostContent() {
        // The argument order here must match the post content constructor; a mismatch would send
        // values under the wrong fields.
        return new ShareDishLivePostContent(mFoodDesc, mPicStrs, mPoidId, mPoiName,
                mCityCode, mPoiLngLat, mAddress);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return ShareDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "share_food_image";
    }
}
