/*
 * Assembles a ServiceUrlRequester from a URL type, a map center and a location point. Each value
 * can be set directly or filled from app state: useLocation takes the current GPS fix and
 * useSwitchCity the switched city's coordinates. Values never set reach the requester as null.
 */
package com.bridevex.birdmap.net.ap.builder.map_config;

import android.content.Context;
import android.location.Location;

import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.map_config.ServiceUrlRequester;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.GpsController;

/**
 * Description: 用于创建ServiceUrlRequester对象
 */
public class ServiceUrlRequesterBuilder extends BaseApRequesterBuilder<ServiceUrlRequester> {
	String mUrlType = null;
	LatLng mMapCenter = null;
	LatLng mLocPoint = null;

	public ServiceUrlRequesterBuilder(Context context) {
		super(context);
	}

	public ServiceUrlRequesterBuilder setUrlType(String urlType) {
		mUrlType = urlType;
		return this;
	}

	public ServiceUrlRequesterBuilder setMapCenter(LatLng point) {
		mMapCenter = point;
		return this;
	}

	public ServiceUrlRequesterBuilder setLocPoint(LatLng point) {
		mLocPoint = point;
		return this;
	}
	
	public ServiceUrlRequesterBuilder useLocation() {


		// Leaves the location point unchanged when there is no GPS controller or no current fix.
		if(GpsController.instance() != null){
			Location loc = GpsController.instance().getLocation();
			if(loc != null){				
				setLocPoint(new LatLng(loc.getLatitude(),loc.getLongitude()));
			}
		}
		return this;
	}
	
	public ServiceUrlRequesterBuilder useSwitchCity() {
		City cityModel = SwitchedCurrentCityHelp.getInstance().getSwitchCity();
		// Unlike useLocation, this has no null check, so a switched city must exist before
		// calling.
		return setMapCenter(new LatLng(cityModel.getLatitude(), cityModel.getLongitude()));
	}

	@Override
	public ServiceUrlRequester build() {
		return new ServiceUrlRequester(mContext, mUrlType, mMapCenter,mLocPoint);
	}
}
