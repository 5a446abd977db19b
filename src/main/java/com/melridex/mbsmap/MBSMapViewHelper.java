package com.melridex.mbsmap;

/**
 * What the screen showing an MBSIndoorMapView gives it: colours and stroke widths, and the
 * controls it updates (zoom buttons, progress, floor title, store pop-up).
 */
public interface MBSMapViewHelper {
	void updateZoomInBtn(boolean enable);

	void updateZoomOutBtn(boolean enable);

	void setProgressVisible();

	void setProgressInvisible(boolean success);

	int getSideLineStrokeColor();

	int getSideLineFillColor();

	int getEmptyStrokeColor();

	int getEmptyFillColor();

	int getUnusedFillColor();

	int getStoreFillColor();

	int getStoreStrokeColor();

	int getIconFillColor();

	int getIconStrokeColor();

	float getMaxStrokeWidth();

	float getMinStrokeWidth();

	int getNameStrokeColor();

	int getMallHighlightColor();

	void takeBackFloorSwitcherIfNeeded();

	void switchPopUpImage(boolean focused);

	void onMapShow(String floorTitle);

	String getNewStoreReportTitle();

	void switchToDetailView(long storeId);
}
