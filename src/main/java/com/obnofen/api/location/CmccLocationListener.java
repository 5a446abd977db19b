package com.obnofen.api.location;

/**
 * Receives location results (check getErrorCode: 0 is a fix).
 */
public interface CmccLocationListener {
	void onLocationChanged(CmccLocation location);
}
