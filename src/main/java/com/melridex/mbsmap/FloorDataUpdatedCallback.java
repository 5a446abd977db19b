package com.melridex.mbsmap;

/**
 * Told when a mall's floor list has arrived or could not be had.
 */
public interface FloorDataUpdatedCallback {
	void onFloorDataUpdateSucess(String mallId);

	void onFloorDataUpdateFailure(String mallId);
}
