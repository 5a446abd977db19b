/*
 * Extends the city view with the cities of a province, wrapping each CityInfo once at
 * construction, and reports a size that covers both the province and its cities.
 */
package com.obnofen.api.maps.offlinemap;

import com.obnofen.internal.mapcore.offlinemap.entity.CityInfo;
import com.obnofen.internal.mapcore.offlinemap.entity.ProvinceInfo;

import java.util.ArrayList;

/**
 * @brief 离线地图省份：自身的数据（如全国概要图）与所辖城市
 */
public class OfflineMapProvince extends OfflineMapCity {
	private final ArrayList<OfflineMapCity> m_cities = new ArrayList<OfflineMapCity>();

	public OfflineMapProvince(ProvinceInfo info) {
		super(info);
		for (CityInfo city : info.getCityList())
			m_cities.add(new OfflineMapCity(city));
	}

	public String getProvinceName() {
		return getName();
	}

	public String getProvinceCode() {
		return getCode();
	}

	public ArrayList<OfflineMapCity> getCityList() {
		// The internal list itself, so changes made to it change this province's cities and size.
		return m_cities;
	}

	/**
	 * The province's own data plus that of its cities.
	 */
	@Override
	public long getSize() {
		// Own size plus each city's size: a province of 10 with cities of 20 and 30 gives 60.
		long size = super.getSize();
		for (OfflineMapCity city : m_cities)
			size += city.getSize();
		return size;
	}
}
