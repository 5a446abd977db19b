/*
 * Marker overlay holding a private copy of KMarkerOptions. Setting options snaps the position to
 * the map core's units through MapTool and supplies the overlay manager's default icon when none
 * is given. Icon changes first ask the listener to remove the old image, then restart the cycle at
 * the first icon; changeIndex advances the cycle for markers with several icons. Position,
 * rotation, title, snippet and animation stops are reported only to a KMarkerListener, while
 * anchor and flat changes fire a property change.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.internal.driver.base.MapTool;

import java.util.ArrayList;

/**
 * A point overlay drawn with one or more icons (cycled every period) and an optional info window.
 */
public class KMarker extends KInfoOverlay {
	private KMarkerOptions options = new KMarkerOptions();
	/**
	 * Reset to 0 whenever setIcon or setIcons replaces the icons.
	 */
	private int m_iconIndex = 0;
	private Marker m_parent = null;

	public KMarker() {
		setOverlayId(assignedId());
	}

	public void setMarkerOptions(KMarkerOptions options) {
		this.options = new KMarkerOptions(options);
		// Works on the copy, so the caller's own position object is left as it was.
		this.options.position(engine(this.options.getPosition()));
		// An empty list gets the manager's default icon.
		if (this.options.getIcons().isEmpty())
			this.options.icon(KOverlayManager.getInstance().getDefaultMarkerIcon());
		// Visible and z-index are read from the caller's options, and the overridden setters also
		// write them back into the copy.
		setVisible(options.isVisible());
		setZIndex(options.getZIndex());
	}

	public KMarkerOptions getMarkerOptions() {
		return options;
	}

	public String getId() {
		return String.valueOf(getOverlayId());
	}

	public KLatLng getPosition() {
		return options.getPosition();
	}

	/** The position as the map core keeps it: in its units (MapTool), so a marker reads back rounded. */
	private static KLatLng engine(KLatLng p) {
		// Round-trips each coordinate through the core's long form, so the stored value is what
		// the core would hold rather than the exact input.
		return p == null ? null : new KLatLng(MapTool.longToDouble(MapTool.doubleToLong(p.latitude)),
				MapTool.longToDouble(MapTool.doubleToLong(p.longitude)));
	}

	public void setPosition(KLatLng position) {
		// Goes through position(), which sets gps again even if the marker was placed by pixels.
		options.position(engine(position));
		if (m_listener instanceof KMarkerListener)
			((KMarkerListener) m_listener).PositionChanged(getOverlayId());
	}

	public void setPositionByPixels(int x, int y) {
		// Pixel placement skips the rounding and makes the marker screen-fixed by clearing gps.
		options.positionByPixels(x, y);
		if (m_listener instanceof KMarkerListener)
			((KMarkerListener) m_listener).PositionChanged(getOverlayId());
	}

	public ArrayList<BitmapDescriptor> getIcons() {
		return options.getIcons();
	}

	public int getIconIndex() {
		return m_iconIndex;
	}

	public void setIcon(BitmapDescriptor icon) {
		// A null icon is ignored, so it cannot empty the icon list.
		if (icon == null)
			return;
		// The removal is announced before the icons change and the new image after, with the cycle
		// restarting at index 0.
		fireImageRemove();
		options.icon(icon);
		m_iconIndex = 0;
		fireImageChange();
	}

	public void setIcons(ArrayList<BitmapDescriptor> icons) {
		fireImageRemove();
		// The given list is kept, not copied, so later edits by the caller change this marker's
		// icons; null becomes an empty list.
		options.icons(icons);
		m_iconIndex = 0;
		fireImageChange();
	}

	private void fireImageRemove() {
		if (m_listener != null)
			m_listener.overlayImageRemove(getOverlayId());
	}

	public int getPeriod() {
		return options.getPeriod();
	}

	/**
	 * Steps to the next icon of a multi-icon marker.
	 */
	public void changeIndex() {
		// With three icons the index runs 0, 1, 2, 0. With one icon or none, nothing changes and
		// no event fires.
		int n = options.getIcons().size();
		if (n > 1) {
			m_iconIndex = (m_iconIndex + 1) % n;
			firePropertyChange(-1);
		}
	}

	public float getAnchorU() {
		return options.getAnchorU();
	}

	public float getAnchorV() {
		return options.getAnchorV();
	}

	public void setAnchor(float u, float v) {
		options.anchor(u, v);
		firePropertyChange(-1);
	}

	public float getRotateAngle() {
		return options.getRotateAngle();
	}

	public void setRotateAngle(float angle) {
		options.rotateAngle(angle);
		if (m_listener instanceof KMarkerListener)
			((KMarkerListener) m_listener).RotateAngleChanged(getOverlayId());
	}

	public String getTitle() {
		return options.getTitle();
	}

	public void setTitle(String title) {
		options.title(title);
		if (m_listener instanceof KMarkerListener)
			((KMarkerListener) m_listener).InfoWindowContentChanged(getOverlayId());
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public void setSnippet(String snippet) {
		options.snippet(snippet);
		if (m_listener instanceof KMarkerListener)
			((KMarkerListener) m_listener).InfoWindowContentChanged(getOverlayId());
	}

	public boolean isDraggable() {
		return options.isDraggable();
	}

	public void setDraggable(boolean draggable) {
		// Draggable, like clickable below, changes without any notification.
		options.draggable(draggable);
	}

	public boolean isClickable() {
		return options.isClickable();
	}

	public void setClickable(boolean clickable) {
		options.clickable(clickable);
	}

	public boolean isFlat() {
		return options.isFlat();
	}

	public void setFlat(boolean flat) {
		options.setFlat(flat);
		firePropertyChange(-1);
	}

	@Override
	public void setVisible(boolean visible) {
		// The overrides keep the options copy in step with the base overlay, so getMarkerOptions
		// reports current values.
		options.visible(visible);
		super.setVisible(visible);
	}

	@Override
	public void setZIndex(float zIndex) {
		options.zIndex(zIndex);
		super.setZIndex(zIndex);
	}

	/**
	 * Puts the marker above every other overlay.
	 */
	public void setToTop() {
		// Goes through the overridden setZIndex, so the options copy also holds the new top value.
		setZIndex(KOverlayManager.getInstance().generateTopZIndex());
	}

	public void stopAnimates() {
		if (m_listener instanceof KMarkerListener)
			((KMarkerListener) m_listener).stopMarkerAnimates(getOverlayId());
	}

	@Override
	public void remove() {
		super.remove();
		// The link to the public Marker is dropped after the base removal.
		m_parent = null;
	}

	public void setParent(Marker parent) {
		m_parent = parent;
	}

	public Marker getParent() {
		return m_parent;
	}
}
