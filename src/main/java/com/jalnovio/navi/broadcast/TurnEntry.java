package com.jalnovio.navi.broadcast;

/** One turn case of the turn table and the mode it is played in. */
public class TurnEntry {
	public short code;
	public int type;
	public int distance;
}
