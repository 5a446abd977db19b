package com.melridex.mbsmap;

/**
 * Told when a city's mall list has arrived or could not be had. Listeners with the same class tag
 * replace each other.
 */
public interface MallListDataUpdatedCallback {
	void onMallListDataUpdateSuccess(String cityCode);

	void onMallListDataUpdateFailure(String cityCode);

	int getClassTag();
}
