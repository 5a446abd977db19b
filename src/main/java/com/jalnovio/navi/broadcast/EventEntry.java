package com.jalnovio.navi.broadcast;

/** One event case of the event table and the mode it is played in. */
public class EventEntry {
	public short code;
	public int type;
	public int distance;
}
