/*
 * Collects a POI name and a city value and builds a GetRestaurantByNameDishLiveRequester from them
 * and the base builder's context.
 */
package com.bridevex.birdmap.net.ap.builder.dish_live;

import android.content.Context;

import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.dish_live.GetRestaurantByNameDishLiveRequester;

public class GetRestaurantByNameDishLiveRequesterBuilder extends BaseApRequesterBuilder<GetRestaurantByNameDishLiveRequester> {

	/**
	 * Both start as empty strings, which build passes on if never set.
	 */
	String mPoiName = "";
	String mCity = "";
	public GetRestaurantByNameDishLiveRequesterBuilder(Context context) {
		super(context);
	}
	
	public GetRestaurantByNameDishLiveRequesterBuilder setPoiName(String poiName){
		mPoiName = poiName;
		return this;
	}

	public GetRestaurantByNameDishLiveRequesterBuilder setCity(String city){
		mCity = city;
		return this;
	}

	/**
	 * Fills the city with the adcode of the switched city from the SwitchedCurrentCityHelp
	 * singleton; whichever of this and setCity runs last wins.
	 */
	public GetRestaurantByNameDishLiveRequesterBuilder useSwitchCity(){
		return setCity(SwitchedCurrentCityHelp.getInstance().getSwitchCity().getAdcode());
	}

	@Override
	public GetRestaurantByNameDishLiveRequester build() {
		return new GetRestaurantByNameDishLiveRequester(mContext, mPoiName, mCity);
	}

}
