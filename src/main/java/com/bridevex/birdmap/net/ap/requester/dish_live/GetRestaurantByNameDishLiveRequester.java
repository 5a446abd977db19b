/*
 * Searches for restaurants by name via "get_poi_by_name". It posts the name together with a city
 * value and parses the reply as GetRestaurantByNameDishLiveResultBean.
 */
package com.bridevex.birdmap.net.ap.requester.dish_live;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetRestaurantByNameDishLivePostContent;
import com.bridevex.birdmap.net.ap.dataentry.dish_live.GetRestaurantByNameDishLiveResultBean;

/**
 * 根据餐馆名搜索
 */
public class GetRestaurantByNameDishLiveRequester extends BaseDishLiveRequester<GetRestaurantByNameDishLivePostContent, GetRestaurantByNameDishLiveResultBean> {
    /**
     * These fields are package-private, so other code in this package can change them after
     * construction, before getPostContent reads them.
     */
    String mPoiName="";
    String mCity="";
    public GetRestaurantByNameDishLiveRequester(Context context, String poiName,String city) {
        super(context);
        mPoiName=poiName;
        mCity=city;
    }

    @Override
    protected GetRestaurantByNameDishLivePostContent getPostContent() {
        // The name comes first, then the city, matching the field order above.
        return new GetRestaurantByNameDishLivePostContent(mPoiName,mCity);
    }

    @NonNull
    @Override
    public Class getResultType() {
        return GetRestaurantByNameDishLiveResultBean.class;
    }

    @Override
    protected String getFunction() {
        return "get_poi_by_name";
    }
}
