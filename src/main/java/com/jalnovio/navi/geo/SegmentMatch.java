package com.jalnovio.navi.geo;

/** Traffic of a link (map id, link id, status) or the speed data of a route node. */
public class SegmentMatch {
	public int mapId;
	public int linkId;
	public int status;
	public int direction;
	public int speedLimit;
	public int weight;
}
