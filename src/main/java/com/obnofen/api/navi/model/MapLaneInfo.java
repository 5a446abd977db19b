package com.obnofen.api.navi.model;

/**
 * One lane of the lane picture: backType is the lane's arrow set, selectType the arrow to take
 * (255 when the lane is not recommended).
 */
public class MapLaneInfo {
	public int backType;
	public int selectType;

	public MapLaneInfo(int backType, int selectType) {
		this.backType = backType;
		this.selectType = selectType;
	}
}
