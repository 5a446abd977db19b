package com.bridevex.minimap.layout;

/**
 * A city of the city lists: province, name, code, centre (x, y as text), map level, index
 * initial and pinyin.
 */
public class City {
	private final String province;
	private final String city;
	private final String code;
	private final String cx;
	private final String cy;
	private final String level;
	private final String initial;
	private final String pinyin;

	public City(String province, String city, String code, String cx, String cy, String level, String initial,
			String pinyin) {
		this.province = province;
		this.city = city;
		this.code = code;
		this.cx = cx;
		this.cy = cy;
		this.level = level;
		this.initial = initial;
		this.pinyin = pinyin;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCode() {
		return code;
	}

	public String getCx() {
		return cx;
	}

	public String getCy() {
		return cy;
	}

	public String getLevel() {
		return level;
	}

	public String getInitial() {
		return initial;
	}

	public String getPinyin() {
		return pinyin;
	}
}
