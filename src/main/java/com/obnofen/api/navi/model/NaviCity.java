/*
 * Carries one city of a route as four settable fields. The districts list is stored as given
 * rather than copied, so later changes the caller makes to that list show up here; it reads null
 * until setDistricts runs.
 */
package com.obnofen.api.navi.model;

import java.util.List;

/**
 * A city a route passes through with its districts.
 */
public class NaviCity {
	private String name;
	private String adcode;
	private String cityCode;
	private List<NaviDistrict> districts;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAdcode() {
		return adcode;
	}

	public void setAdcode(String adcode) {
		this.adcode = adcode;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public List<NaviDistrict> getDistricts() {
		return districts;
	}

	public void setDistricts(List<NaviDistrict> districts) {
		this.districts = districts;
	}
}
