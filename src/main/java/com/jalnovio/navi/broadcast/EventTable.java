package com.jalnovio.navi.broadcast;

/** Event cases (cameras, facilities, ...) with their announce distance. */
public class EventTable {
	public int count;
	public int distance;
	public int flag;
	public EventEntry[] entries;
}
