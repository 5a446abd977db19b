package com.obnofen.api.fence;

import java.util.List;

/**
 * Told when fences were created (code 0) or could not be.
 */
public interface GeoFenceListener {
	void onGeoFenceCreateFinished(List<GeoFence> fences, int errorCode, String customId);
}
