package com.jalnovio.navi.broadcast;

/** Distance and the mode flags of the plain sound prompts. */
public class SoundTable {
	public int distance;
	public byte firstFlag;
	public byte secondFlag;
}
