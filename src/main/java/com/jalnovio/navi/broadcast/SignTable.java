package com.jalnovio.navi.broadcast;

/** Road sign codes with the mode each is played in. */
public class SignTable {
	public int count;
	public short[] codes;
	public byte[] flags;
}
