/*
 * Builds a MineMoreServiceRequester for an area code, which useSwitchCityCode fills from the
 * currently switched city.
 */
package com.bridevex.birdmap.net.ap.builder.map_config;

import android.content.Context;

import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.map_config.MineMoreServiceRequester;
import com.bridevex.dataset.dao.cityinfo.City;

/**
 * Description: 用于创建MineMoreServiceRequester对象
 */
public class MineMoreServiceRequesterBuilder extends BaseApRequesterBuilder<MineMoreServiceRequester> {

	/**
	 * Defaults to an empty string, so build still passes a non-null code when no city is set or
	 * useSwitchCityCode was never called.
	 */
	String mAdCode = "";

	public MineMoreServiceRequesterBuilder(Context context) {
		super(context);
	}
	
	public MineMoreServiceRequesterBuilder useSwitchCityCode() {
		City city = SwitchedCurrentCityHelp.getInstance().getSwitchCity();
		if(city != null){
			mAdCode = city.getAdcode();
		}		
		return this;
	}


	@Override
	public MineMoreServiceRequester build() {
		return new MineMoreServiceRequester(mContext,mAdCode);
	}
}
