package com.melridex.mbsmap;

/**
 * Told when the icon cache has (or failed to get) new icons. Listeners with the same class tag
 * replace each other.
 */
interface IconDataListener {
	void onIconDataUpdate(boolean success);

	int getClassTag();
}
