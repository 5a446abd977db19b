package com.jalnovio.navi.broadcast;

/** Lane prompt codes with the mode each is played in. */
public class LaneTable {
	public int count;
	public short[] codes;
	public byte[] flags;
}
