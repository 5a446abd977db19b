package com.jalnovio.navi.broadcast;

/**
 * Whole broadcast rule configuration: the turn groups plus the event, turn, sound, sign and lane
 * tables that BroadcastRuleSet fills and searches.
 */
public class BroadcastConfig {
	public int groupCount;
	public BroadcastGroup[] groups;
	public TurnTable turnTable;
	public EventTable eventTable;
	public SoundTable soundTable;
	public SignTable signTable;
	public LaneTable laneTable;
	/** 0 both modes, 1 detail only, 2 concise only. */
	public byte modeFlag;
	public byte soundModeFlag;
	public byte tipModeFlag;
}
