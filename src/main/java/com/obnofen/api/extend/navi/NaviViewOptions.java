/*
 * A plain holder for one theme colour, sixteen optional bitmaps and ten switches. Each has a
 * getter and a setter that store the value as given, with no checks or side effects. Bitmaps start
 * null. Switches start at their field defaults, so a caller sets only what differs.
 */
package com.obnofen.api.extend.navi;

import android.graphics.Bitmap;

/**
 * How a NaviView looks and behaves: the pictures of its controls (null keeps the default), its
 * theme colour and its switches.
 */
public class NaviViewOptions {
	/**
	 * Android colours are ARGB, so the leading 0xFF makes this default fully opaque. A colour
	 * passed to setThemeColor without an alpha byte comes out transparent when used as a
	 * background.
	 */
	private int themeColor = 0xFF2E7BE6;
	private Bitmap carBitmap;
	private Bitmap compassBitmap;
	private Bitmap trafficBitmap;
	/**
	 * The Selected pictures suit toggle buttons; the layouts in this package that take such a pair
	 * show it under state_selected.
	 */
	private Bitmap trafficBitmapSelected;
	private Bitmap zoomInBitmap;
	private Bitmap zoomInBitmapPressed;
	/**
	 * Disabled pictures fit ZoomLayout.setBitmap, the only layout here with a disabled state. It
	 * is shown while a zoom view is not enabled.
	 */
	private Bitmap zoomInBitmapDisabled;
	private Bitmap zoomOutBitmap;
	private Bitmap zoomOutBitmapPressed;
	private Bitmap zoomOutBitmapDisabled;
	private Bitmap menuBitmap;
	private Bitmap menuBitmapPressed;
	private Bitmap overviewBitmap;
	private Bitmap overviewBitmapSelected;
	private Bitmap closeBitmap;
	private Bitmap closeBitmapPressed;
	/**
	 * Both broadcasts, keeping the screen on and yaw recalculation start on; the other switches
	 * start off.
	 */
	private boolean broadcastCamera = true;
	private boolean broadcastTraffic = true;
	private boolean keepScreen = true;
	private boolean nightMode = false;
	private boolean northMode = false;
	/**
	 * The field keeps the spelling pawerSaveMode, as does its setter. The getter is named
	 * isPowerSaveMode, and MenuDialog.Listener uses setPawerSaveMode.
	 */
	private boolean pawerSaveMode = false;
	private boolean recalcJam = false;
	private boolean recalcYaw = true;
	private boolean shakeTurn = false;
	/**
	 * Sim mode is the only switch here with no item in MenuDialog.
	 */
	private boolean simMode = false;

	public int getThemeColor() {
		return themeColor;
	}

	/**
	 * Stored as passed, with no alpha added.
	 */
	public void setThemeColor(int color) {
		themeColor = color;
	}

	public Bitmap getCarBitmap() {
		return carBitmap;
	}

	public void setCarBitmap(Bitmap bitmap) {
		carBitmap = bitmap;
	}

	public Bitmap getCompassBitmap() {
		return compassBitmap;
	}

	public void setCompassBitmap(Bitmap bitmap) {
		compassBitmap = bitmap;
	}

	public Bitmap getTrafficBitmap() {
		return trafficBitmap;
	}

	public void setTrafficBitmap(Bitmap bitmap) {
		trafficBitmap = bitmap;
	}

	public Bitmap getTrafficBitmapSelected() {
		return trafficBitmapSelected;
	}

	public void setTrafficBitmapSelected(Bitmap bitmap) {
		trafficBitmapSelected = bitmap;
	}

	public Bitmap getZoomInBitmap() {
		return zoomInBitmap;
	}

	public void setZoomInBitmap(Bitmap bitmap) {
		zoomInBitmap = bitmap;
	}

	public Bitmap getZoomInBitmapPressed() {
		return zoomInBitmapPressed;
	}

	public void setZoomInBitmapPressed(Bitmap bitmap) {
		zoomInBitmapPressed = bitmap;
	}

	public Bitmap getZoomInBitmapDisabled() {
		return zoomInBitmapDisabled;
	}

	public void setZoomInBitmapDisabled(Bitmap bitmap) {
		zoomInBitmapDisabled = bitmap;
	}

	public Bitmap getZoomOutBitmap() {
		return zoomOutBitmap;
	}

	public void setZoomOutBitmap(Bitmap bitmap) {
		zoomOutBitmap = bitmap;
	}

	public Bitmap getZoomOutBitmapPressed() {
		return zoomOutBitmapPressed;
	}

	public void setZoomOutBitmapPressed(Bitmap bitmap) {
		zoomOutBitmapPressed = bitmap;
	}

	public Bitmap getZoomOutBitmapDisabled() {
		return zoomOutBitmapDisabled;
	}

	public void setZoomOutBitmapDisabled(Bitmap bitmap) {
		zoomOutBitmapDisabled = bitmap;
	}

	public Bitmap getMenuBitmap() {
		return menuBitmap;
	}

	public void setMenuBitmap(Bitmap bitmap) {
		menuBitmap = bitmap;
	}

	public Bitmap getMenuBitmapPressed() {
		return menuBitmapPressed;
	}

	public void setMenuBitmapPressed(Bitmap bitmap) {
		menuBitmapPressed = bitmap;
	}

	public Bitmap getOverviewBitmap() {
		return overviewBitmap;
	}

	public void setOverviewBitmap(Bitmap bitmap) {
		overviewBitmap = bitmap;
	}

	public Bitmap getOverviewBitmapSelected() {
		return overviewBitmapSelected;
	}

	public void setOverviewBitmapSelected(Bitmap bitmap) {
		overviewBitmapSelected = bitmap;
	}

	public Bitmap getCloseBitmap() {
		return closeBitmap;
	}

	public void setCloseBitmap(Bitmap bitmap) {
		closeBitmap = bitmap;
	}

	public Bitmap getCloseBitmapPressed() {
		return closeBitmapPressed;
	}

	public void setCloseBitmapPressed(Bitmap bitmap) {
		closeBitmapPressed = bitmap;
	}

	public boolean isBroadcastCamera() {
		return broadcastCamera;
	}

	/**
	 * Switch setters take the switch name without a set prefix, and each only stores the flag.
	 */
	public void broadcastCamera(boolean enable) {
		broadcastCamera = enable;
	}

	public boolean isBroadcastTraffic() {
		return broadcastTraffic;
	}

	public void broadcastTraffic(boolean enable) {
		broadcastTraffic = enable;
	}

	public boolean isKeepScreen() {
		return keepScreen;
	}

	public void keepScreen(boolean enable) {
		keepScreen = enable;
	}

	public boolean isNightMode() {
		return nightMode;
	}

	public void nightMode(boolean enable) {
		nightMode = enable;
	}

	public boolean isNorthMode() {
		return northMode;
	}

	public void northMode(boolean enable) {
		northMode = enable;
	}

	public boolean isPowerSaveMode() {
		return pawerSaveMode;
	}

	public void pawerSaveMode(boolean enable) {
		pawerSaveMode = enable;
	}

	public boolean isRecalcJam() {
		return recalcJam;
	}

	public void recalcJam(boolean enable) {
		recalcJam = enable;
	}

	public boolean isRecalcYaw() {
		return recalcYaw;
	}

	public void recalcYaw(boolean enable) {
		recalcYaw = enable;
	}

	public boolean isShakeTurn() {
		return shakeTurn;
	}

	public void shakeTurn(boolean enable) {
		shakeTurn = enable;
	}

	public boolean isSimMode() {
		return simMode;
	}

	public void simMode(boolean enable) {
		simMode = enable;
	}
}
