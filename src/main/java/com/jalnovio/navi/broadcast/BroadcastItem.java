package com.jalnovio.navi.broadcast;

/**
 * One code of a group: rangeCount distance windows (lows/highs), the two sounds of each window
 * and the ScaleTable that stretches the window by route length.
 */
public class BroadcastItem {
	public int code;
	public int mode;
	public int rangeCount;
	public short[] lows;
	public short[] highs;
	public short[] soundA;
	public short[] soundB;
	public ScaleTable[] scales;
}
