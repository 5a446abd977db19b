package com.jalnovio.navi.model;

/** One lane of the engine's lane picture: the lane's arrows and the arrow to take (255 none). */
public class LaneInfo {
	public int backType;
	public int selectType;

	public LaneInfo(int backType, int selectType) {
		this.backType = backType;
		this.selectType = selectType;
	}
}
