/*
 * Listener for state changes, overloaded for RadioData and CdmaData payloads.
 */
package com.bridevex.minimap.location.celllocation;

public interface RadioLayerNotify {
	void onStateChange(RadioData radioData, int enableNum);
	void onStateChange(CdmaData cdmaData, int enableNum);
}
