package com.obnofen.internal.mapcore.offlinemap.entity;

import java.util.ArrayList;

/**
 * A province of the offline city list with its cities.
 */
public class ProvinceInfo extends ObjectInfo {
	private final ArrayList<CityInfo> cityList = new ArrayList<CityInfo>();

	public ProvinceInfo() {
		super(TYPE_PROVINCE);
	}

	public ProvinceInfo(String record) {
		super(record);
	}

	public ArrayList<CityInfo> getCityList() {
		return cityList;
	}
}
