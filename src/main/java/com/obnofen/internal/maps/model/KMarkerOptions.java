/*
 * Builder-style marker attributes. Calling position marks the marker as following the map (gps),
 * while positionByPixels stores screen pixels and clears that flag; setX and setY change pixels
 * without touching it. Icons are kept as a list, cycled every period, and getIcon returns the
 * first. Copies can be made from another KMarkerOptions or from the public MarkerOptions.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.MarkerOptions;

import java.util.ArrayList;

/**
 * Marker attributes. A marker placed by position is a "gps" marker that follows the map; one
 * placed by screen pixels (setX/setY) stays on the screen.
 */
public class KMarkerOptions {
	private KLatLng position;
	private ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
	/**
	 * Defaults: period 20, anchor (0.5, 1.0), draggable off, visible and clickable on, not flat,
	 * gps on, no drop animation, and z-index and rotation 0.
	 */
	private int period = 20;
	private float anchorU = 0.5f;
	private float anchorV = 1.0f;
	private String title;
	private String snippet;
	private boolean draggable = false;
	private boolean visible = true;
	private boolean clickable = true;
	private boolean flat = false;
	private boolean gps = true;
	private boolean animatesDrop = false;
	private float zIndex = 0.0f;
	private float rotateAngle = 0.0f;
	/**
	 * Set by positionByPixels, setX and setY; position() leaves them unchanged.
	 */
	private int x;
	private int y;
	private int infoWindowOffsetX;
	private int infoWindowOffsetY;

	public KMarkerOptions() {
	}

	public KMarkerOptions(KMarkerOptions o) {
		// The position and the icon list are copied, but the BitmapDescriptor objects in the list
		// are shared.
		position = o.position == null ? null : new KLatLng(o.position);
		icons = new ArrayList<BitmapDescriptor>(o.icons);
		period = o.period;
		anchorU = o.anchorU;
		anchorV = o.anchorV;
		title = o.title;
		snippet = o.snippet;
		draggable = o.draggable;
		visible = o.visible;
		clickable = o.clickable;
		flat = o.flat;
		gps = o.gps;
		animatesDrop = o.animatesDrop;
		zIndex = o.zIndex;
		rotateAngle = o.rotateAngle;
		x = o.x;
		y = o.y;
		infoWindowOffsetX = o.infoWindowOffsetX;
		infoWindowOffsetY = o.infoWindowOffsetY;
	}

	/**
	 * Builds from the public options; the icons are shared, the position is copied.
	 */
	public KMarkerOptions(MarkerOptions o) {
		if (o.getPosition() != null)
			position = new KLatLng(o.getPosition().latitude, o.getPosition().longitude);
		if (o.getIcons() != null)
			icons.addAll(o.getIcons());
		// The period is taken as is, without the clamp that period() applies.
		period = o.getPeriod();
		anchorU = o.getAnchorU();
		anchorV = o.getAnchorV();
		title = o.getTitle();
		snippet = o.getSnippet();
		draggable = o.isDraggable();
		visible = o.isVisible();
		clickable = o.isClickable();
		flat = o.isFlat();
		// gps is copied from the public flag rather than derived from whether a position was
		// given.
		gps = o.isGps();
		animatesDrop = o.isAnimatesDrop();
		zIndex = o.getZIndex();
		rotateAngle = o.getRotateAngle();
		x = o.getX();
		y = o.getY();
		infoWindowOffsetX = o.getInfoWindowOffsetX();
		infoWindowOffsetY = o.getInfoWindowOffsetY();
	}

	public KMarkerOptions position(KLatLng position) {
		this.position = position;
		// Setting a position always switches back to gps mode, undoing positionByPixels.
		this.gps = true;
		return this;
	}

	public KLatLng getPosition() {
		return position;
	}

	public KMarkerOptions icon(BitmapDescriptor icon) {
		// a new list: a caller may still hold the old icons to recycle them
		icons = new ArrayList<BitmapDescriptor>();
		// A null icon leaves an empty list, so getIcon then returns null.
		if (icon != null)
			icons.add(icon);
		return this;
	}

	public KMarkerOptions icons(ArrayList<BitmapDescriptor> list) {
		// Keeps the caller's list itself, not a copy.
		icons = list == null ? new ArrayList<BitmapDescriptor>() : list;
		return this;
	}

	public BitmapDescriptor getIcon() {
		return icons.isEmpty() ? null : icons.get(0);
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return icons;
	}

	public int getPeriod() {
		return period;
	}

	public KMarkerOptions period(int period) {
		// Clamps to at least 1, so 0 or -5 both become 1.
		this.period = period < 1 ? 1 : period;
		return this;
	}

	public KMarkerOptions anchor(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	public float getAnchorU() {
		return anchorU;
	}

	public float getAnchorV() {
		return anchorV;
	}

	public KMarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public KMarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}

	public String getSnippet() {
		return snippet;
	}

	public KMarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public boolean isDraggable() {
		return draggable;
	}

	public KMarkerOptions visible(boolean visible) {
		this.visible = visible;
		return this;
	}

	public boolean isVisible() {
		return visible;
	}

	public KMarkerOptions clickable(boolean clickable) {
		this.clickable = clickable;
		return this;
	}

	public boolean isClickable() {
		return clickable;
	}

	public KMarkerOptions setFlat(boolean flat) {
		this.flat = flat;
		return this;
	}

	public boolean isFlat() {
		return flat;
	}

	public boolean isGps() {
		return gps;
	}

	public KMarkerOptions animatesDrop(boolean animatesDrop) {
		this.animatesDrop = animatesDrop;
		return this;
	}

	public boolean isAnimatesDrop() {
		return animatesDrop;
	}

	public KMarkerOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public float getZIndex() {
		return zIndex;
	}

	public KMarkerOptions rotateAngle(float angle) {
		this.rotateAngle = angle;
		return this;
	}

	public float getRotateAngle() {
		return rotateAngle;
	}

	/**
	 * Changes x without touching gps, unlike positionByPixels.
	 */
	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	/**
	 * Places the marker at a screen pixel; it no longer follows the map.
	 */
	public KMarkerOptions positionByPixels(int x, int y) {
		this.x = x;
		this.y = y;
		this.gps = false;
		return this;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Only stores the offsets; both start at 0.
	 */
	public KMarkerOptions setInfoWindowOffset(int offsetX, int offsetY) {
		infoWindowOffsetX = offsetX;
		infoWindowOffsetY = offsetY;
		return this;
	}

	public int getInfoWindowOffsetX() {
		return infoWindowOffsetX;
	}

	public int getInfoWindowOffsetY() {
		return infoWindowOffsetY;
	}
}
