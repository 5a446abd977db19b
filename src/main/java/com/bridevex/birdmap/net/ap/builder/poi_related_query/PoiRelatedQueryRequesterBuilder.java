/*
 * Collects the inputs for a keyword suggestion request: a location point, the typed word and a
 * city code. The point comes from setLocPt, the map center, the GPS fix, or mixPosition, which
 * uses the GPS fix when the located city matches the switched city and a configured map center
 * otherwise. Build passes all three, unset ones as null, to a POIRelatedQueryRequester.
 */
package com.bridevex.birdmap.net.ap.builder.poi_related_query;

import android.content.Context;

import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.bridevex.birdmap.config.AutoNaviSettingConfig;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.global.SwitchedCurrentCityHelp;
import com.bridevex.birdmap.net.ap.builder.BaseApRequesterBuilder;
import com.bridevex.birdmap.net.ap.requester.location_search.POIRelatedQueryRequester;
import com.bridevex.dataset.dao.cityinfo.City;
import com.bridevex.minimap.GpsController;
import com.bridevex.navi.tools.NaviUtilTools;

/**
 *
 * Description: 用于创建关键字输入提示对象
 * 
 */
public class PoiRelatedQueryRequesterBuilder extends BaseApRequesterBuilder<POIRelatedQueryRequester> {

	private CDPoint mLocPt;
	private String mInputWord;
	private String mCityCode;

	public PoiRelatedQueryRequesterBuilder(Context context) {
		super(context);
	}

	public PoiRelatedQueryRequesterBuilder setLocPt(CDPoint locPt) {
		mLocPt = locPt;
		return this;
	}

	public PoiRelatedQueryRequesterBuilder setInputWord(String inputWord) {
		mInputWord = inputWord;
		return this;
	}

	public PoiRelatedQueryRequesterBuilder setCityCode(String cityCode) {
		mCityCode = cityCode;
		return this;
	}
	
	public PoiRelatedQueryRequesterBuilder useSwitchCityCode() {
		City city = SwitchedCurrentCityHelp.getInstance().getSwitchCity();
		if(city != null){
			setCityCode(city.getAdcode());
		}		
		return this;
	}
	
	public PoiRelatedQueryRequesterBuilder mixPosition() {
		SwitchedCurrentCityHelp instance = SwitchedCurrentCityHelp.getInstance();
		City locationCity = instance.getLocationCity();
		City m_city = instance.getSwitchCity();
		// When either city is unknown the point is left as it was.
		if (locationCity != null && m_city != null) {
			if (locationCity.getCitycode().equals(m_city.getCitycode())) {
				useLocation();
			} else {
				// The fallback center comes from settings, with fixed default coordinates when the
				// keys are absent; a stored value that is not a number makes parseDouble throw.
				Double longitude = Double.parseDouble(AutoNaviSettingConfig.instance().getString("map_center_longitude", "123.445575"));
				Double latitude = Double.parseDouble(AutoNaviSettingConfig.instance().getString("map_center_latitude", "41.80854"));

				setLocPt(new CDPoint(longitude, latitude));
			}
		}
		return this;
	}

	public PoiRelatedQueryRequesterBuilder useMapCenter() {
		// Converts the map center's pixel coordinates to latitude and longitude before storing it.
		return setLocPt(NaviUtilTools.pixelsToLatLong(MapViewConfig.getMapCenter()));
	}
	
	public PoiRelatedQueryRequesterBuilder useLocation() {
		GeoPoint geoPoint = GpsController.instance().getLatestLocation();
		// Without a recent fix the point keeps its previous value.
		if(geoPoint != null){			
			setLocPt(NaviUtilTools.pixelsToLatLong(geoPoint));
		}
		return this;
	}

	@Override
	public POIRelatedQueryRequester build() {
		return new POIRelatedQueryRequester(mContext,mLocPt,mInputWord,mCityCode);
	}

}
