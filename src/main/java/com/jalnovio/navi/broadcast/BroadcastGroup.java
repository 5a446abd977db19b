package com.jalnovio.navi.broadcast;

/** Broadcast items of one turn kind (0x7F is the global group). */
public class BroadcastGroup {
	public int kind;
	public int itemCount;
	public BroadcastItem[] items;
}
