package com.melridex.mbsmap;

/**
 * Switches the shown floor to the one at an index of the floor list.
 */
public interface MBSFloorSwitchHelper {
	void switchToSpecialFloor(int index);
}
