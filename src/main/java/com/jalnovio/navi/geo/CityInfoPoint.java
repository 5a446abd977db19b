package com.jalnovio.navi.geo;

/**
 * The administrative areas (country, province, city, county, district, town, village) a route
 * enters at point pointIndex. Codes of -1 and null names mark a level the data does not give.
 */
public class CityInfoPoint {
	public int pointIndex;
	public int countryCode;
	public String countryName;
	public int provinceCode;
	public String provinceName;
	public int cityCode;
	public int cityAdcode;
	public String cityName;
	public int countyCode;
	public String countyName;
	public int districtCode;
	public int districtAdcode;
	public String districtName;
	public int townCode;
	public String townName;
	public int villageCode;
	public String villageName;

	public CityInfoPoint copy() {
		CityInfoPoint c = new CityInfoPoint();
		c.pointIndex = pointIndex;
		c.countryCode = countryCode;
		c.countryName = countryName;
		c.provinceCode = provinceCode;
		c.provinceName = provinceName;
		c.cityCode = cityCode;
		c.cityAdcode = cityAdcode;
		c.cityName = cityName;
		c.countyCode = countyCode;
		c.countyName = countyName;
		c.districtCode = districtCode;
		c.districtAdcode = districtAdcode;
		c.districtName = districtName;
		c.townCode = townCode;
		c.townName = townName;
		c.villageCode = villageCode;
		c.villageName = villageName;
		return c;
	}
}
