package com.obnofen.api.navi.model;

/**
 * A service area or toll station ahead: name, type and remaining distance (m).
 */
public class MapServiceAreaInfo {
	private String name;
	private int type;
	private int remainDist;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getRemainDist() {
		return remainDist;
	}

	public void setRemainDist(int remainDist) {
		this.remainDist = remainDist;
	}
}
