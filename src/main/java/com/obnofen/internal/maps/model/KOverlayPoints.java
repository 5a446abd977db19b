/*
 * A point-set overlay whose color, radius and point list live in a private copy of the caller's
 * options. Each change fires a property change: -1 for color or radius, 64 for an added point.
 * After remove the options are gone, setters do nothing and getters return fallbacks.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.LatLng;

import java.util.List;

public class KOverlayPoints extends KShapeOverlay {
	
	KOverlayPointsOptions m_options;
	
	public KOverlayPoints(KOverlayPointsOptions options) 
	{
		setOverlayId(assignedId());
		// Copied, so later edits to the caller's options object do not reach this overlay.
		m_options = new KOverlayPointsOptions(options);
		setVisible(options.isVisible());
		setZIndex(options.getZIndex());
	}
	
	public void setColor(int color)
	{
		if (m_options != null)
		{
			m_options.color(color);
			firePropertyChange(-1);
		}
			
	}
	
	public void setRadius(float radius)
	{
		if (m_options != null)
		{
			m_options.radius(radius);
			firePropertyChange(-1);
		}
	}
	
	public void addPoint(LatLng point)
	{
		if (m_options != null)
		{
			m_options.addPoint(point);
			firePropertyChange(64);
		}
	}

	public int getColor() {
		if (m_options != null)
		{
			return m_options.getColor();
		}
		
		// Fallback used once remove has run: opaque blue in ARGB.
		return 0xFF0000FF;
	}
	
	public float getRadius() {
		if (m_options != null)
		{
			return m_options.getRadius();
		}
		
		return 5.0f;
	}
	
	public List<LatLng> getPoints() {
		if (m_options != null)
		{
			return m_options.getPoints();
		}
		
		return null;
	}

	public String getId() {
		return String.valueOf(getOverlayId());
	}
	
	@Override
	public void remove() {
		if (m_options != null) {
			// Clears the options before dropping them, then lets the base class finish removal.
			m_options.clear();
			m_options = null;
		}
		
		super.remove();
	}
}
