package com.jalnovio.navi.broadcast;

/** What to play: two sound codes and how they are ranked. -1 marks an empty field. */
public class PlayInfo {
	public byte mode = -1;
	public int sound1 = -1;
	public int sound2 = -1;
	public byte priority = -1;
	public int kind = -1;
	/** Voice code chosen for the prompt, -1 when none. */
	public int code = -1;
	public int type;
}
