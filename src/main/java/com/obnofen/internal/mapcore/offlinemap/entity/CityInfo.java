package com.obnofen.internal.mapcore.offlinemap.entity;

/**
 * A city of the offline city list.
 */
public class CityInfo extends ObjectInfo {

	public CityInfo() {
		super(TYPE_CITY);
	}

	public CityInfo(String record) {
		super(record);
	}
}
