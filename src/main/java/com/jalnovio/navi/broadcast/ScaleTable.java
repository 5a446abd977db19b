package com.jalnovio.navi.broadcast;

/** Rows of route-length bounds (inclusive) with the factor applied to a distance window. */
public class ScaleTable {
	public int type;
	public int count;
	public short[] lows;
	public short[] highs;
	public float[] factors;
}
