/*
 * A plain holder for one guidance point: its position, icon type, length, time, names, orientation
 * and the marks and cities passed. Each setter stores the given object itself rather than a copy.
 */
package com.jalnovio.navi.model;

import java.util.List;

/**
 * A guidance point in engine units (time in ms).
 */
public class NaviGuideInfo {
	/**
	 * The reference passed in is shared, so later changes to that GemoPoint show up here;
	 * GemoPoint.Copy gives a separate object when that is not wanted.
	 */
	private GemoPoint coord;
	private int iconType;
	private int length;
	private int time;
	private String name;
	private String preName;
	private int orientation;
	/**
	 * Both lists are null until they are set. The caller's list object is kept, so adding to it
	 * afterwards also changes this point.
	 */
	private List<NaviMarkInfo> passedMarks;
	private List<NaviCityInfo> passedCities;

	public GemoPoint getCoord() {
		return coord;
	}

	public void setCoord(GemoPoint coord) {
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

	public List<NaviMarkInfo> getPassedMarks() {
		return passedMarks;
	}

	public void setPassedMarks(List<NaviMarkInfo> passedMarks) {
		this.passedMarks = passedMarks;
	}

	public List<NaviCityInfo> getPassedCities() {
		return passedCities;
	}

	public void setPassedCities(List<NaviCityInfo> passedCities) {
		this.passedCities = passedCities;
	}
}
