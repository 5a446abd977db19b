package com.jalnovio.navi.broadcast;

/** Turn cases with the distance within which they are announced. */
public class TurnTable {
	public int count;
	public int maxDistance;
	public int firstIndex;
	public TurnEntry[] entries;
}
