package com.obnofen.api.navi.model;

import java.util.List;

/**
 * A guidance point of a route (a turn): where it is, the road before and after it, the length (m) and time (s) of the stretch it ends, and the marks and cities passed.
 */
public class MapNaviGuide {
	private NaviLatLng coord;
	private int iconType;
	private int length;
	private int time;
	private String name;
	private String preName;
	private int orientation;
	private List<NaviMark> passedMarks;
	private List<NaviCity> passedCities;

	public NaviLatLng getCoord() {
		return coord;
	}

	public void setCoord(NaviLatLng coord) {
		this.coord = coord;
	}

	public int getIconType() {
		return iconType;
	}

	public void setIconType(int iconType) {
		this.iconType = iconType;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPreName() {
		return preName;
	}

	public void setPreName(String preName) {
		this.preName = preName;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public List<NaviMark> getPassedMarks() {
		return passedMarks;
	}

	public void setPassedMarks(List<NaviMark> passedMarks) {
		this.passedMarks = passedMarks;
	}

	public List<NaviCity> getPassedCities() {
		return passedCities;
	}

	public void setPassedCities(List<NaviCity> passedCities) {
		this.passedCities = passedCities;
	}
}
