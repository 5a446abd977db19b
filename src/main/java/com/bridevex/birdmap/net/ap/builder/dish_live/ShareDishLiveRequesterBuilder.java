/*
 * Gathers a description, a list of picture strings, a POI id, name, adcode, coordinate string and
 * address through chained setters. In build the picture list is turned into one string and passed,
 * with the other fields and the base builder's context, to a new ShareDishLiveRequester.
 */
package com.bridevex.birdmap.net.ap.builder.dish_live;

import android.content.Context;

import com.obdetra.jalnovio.utils.StringUtils;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.dish_live.ShareDishLiveRequester;

import java.util.ArrayList;
import java.util.List;

public class ShareDishLiveRequesterBuilder extends BaseApRequesterBuilder<ShareDishLiveRequester> {


    private String mFoodDesc;


    /**
     * Starts empty, so building without any pictures passes the joined form of an empty list.
     */
    private ArrayList<String> mPicStrs = new ArrayList<>();


    private String mPoidId;


    private String mPoiName;


    private String mAdCode;

    private String mPoiLngLat;


    private String mAddress;


    public ShareDishLiveRequesterBuilder(Context context) {
        super(context);
    }


    public ShareDishLiveRequesterBuilder setFoodDesc(String foodDesc) {
        mFoodDesc = foodDesc;
        return this;
    }


    /**
     * Replaces earlier entries instead of appending; a null list throws NullPointerException from
     * addAll.
     */
    public ShareDishLiveRequesterBuilder setPicStrs(List<String> values) {
        mPicStrs.clear();
        mPicStrs.addAll(values);
        return this;
    }

    public ShareDishLiveRequesterBuilder addPicStrs(String value) {
        mPicStrs.add(value);
        return this;
    }


    public ShareDishLiveRequesterBuilder setPoidId(String poidId) {
        mPoidId = poidId;
        return this;
    }


    public ShareDishLiveRequesterBuilder setPoiName(String poiName) {
        mPoiName = poiName;
        return this;
    }


    public ShareDishLiveRequesterBuilder setPoiLngLat(String poiLngLat) {
        mPoiLngLat = poiLngLat;
        return this;
    }


    public ShareDishLiveRequesterBuilder setAdCode(String adCode) {
        mAdCode = adCode;
        return this;
    }


    public ShareDishLiveRequesterBuilder setAddress(String address) {
        mAddress = address;
        return this;
    }


    @Override
    public ShareDishLiveRequester build() {
        // The picture list reaches the requester only as the string StringUtils.joinIterable makes
        // from it with a comma separator, so later changes to the list do not affect a requester
        // already built.
        String picStrJoined = StringUtils.joinIterable(mPicStrs, ",");

        return new ShareDishLiveRequester(mContext, mFoodDesc, picStrJoined, mPoidId, mPoiName, mAdCode, mPoiLngLat, mAddress);
    }
}
