/*
 * A polygon overlay whose geometry and styling sit in a KPolygonOptions copy installed by
 * setPolygonOptions. Setters edit that copy and fire a property change of -1 so rendering picks up
 * the change. Most getters and setters dereference the options directly and need setPolygonOptions
 * first; isDraggable and setDraggable tolerate null. remove releases the options and parent link
 * before the base removal.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.Polygon;
import com.obnofen.internal.mapcore.MapCore;

import java.util.ArrayList;
import java.util.List;

public class KPolygon extends KShapeOverlay {
	private KPolygonOptions options = null;	
	private Polygon m_parent = null;

	public KPolygon() {
		setOverlayId(assignedId());
	}

	public boolean contains(KLatLng point) {
		// Tests the point against the current vertex list from the options.
		return MapCore.isPtInPoly(getPoints(), point);
	}

	public int getFillColor() {
		return options.getFillColor();
	}

	public void setPolygonOptions(KPolygonOptions options) {
		// Stores a copy, so the caller's options object can be reused without changing this
		// polygon.
		this.options = new KPolygonOptions(options);
		setVisible(options.isVisible());
		setZIndex(options.getZIndex());
	}

	public KPolygonOptions getPolygonOptions() {
		return options;
	}

	public String getId() {
		return String.valueOf(getOverlayId());
	}

	public List<KLatLng> getPoints() {
		return options.getPoints(); 
	}

	public int getStrokeColor() {
		return options.getStrokeColor();
	}

	public float getStrokeWidth() {
		return options.getStrokeWidth();
	}

	public void setFillColor(int color) {
		options.fillColor(color);
		firePropertyChange(-1);		
	}

	public void setPoints(List<KLatLng> pt) {
		// When given its own vertex list, it copies the list first; clearing latLngs would
		// otherwise also empty the source before the loop reads it.
		if (pt == options.latLngs)
			pt = new ArrayList<KLatLng>(pt);
		options.latLngs.clear();
		for (int i = 0; i < pt.size(); ++i) {
			options.add(pt.get(i));			
		}	
	    firePropertyChange(-1);
	}
	
	/**
	 * Returns false rather than failing once the options are gone.
	 */
	public boolean isDraggable(){
		if (options != null){
			return options.isDraggable();
		}
		return false;
	}

	public void setStrokeColor(int color) {
		options.strokeColor(color);
		firePropertyChange(-1);		
	}

	public void setStrokeWidth(float width) {
		options.strokeWidth(width);
		firePropertyChange(-1);
	}
	
	public void setDraggable(boolean draggable){
		if (options != null){
			options.draggable(draggable);
		}
	}
	
	@Override
	public void remove(){
		if (options != null){
			options.releaseResource();
			options = null;
		}
		
		m_parent = null;
		
		super.remove();
	}
	
	public void setParent(Polygon parent){
		m_parent = parent;
	}
	
	public Polygon getParent(){
		return m_parent;
	}
	
	/**
	 * Does nothing when the offset, options or point list is null.
	 */
	public void move(final KLatLng offset){
		if(offset == null || options == null || options.getPoints() == null){
			return;
		}
		List<KLatLng> ptList = options.getPoints();
		List<KLatLng> shiftedList = new ArrayList<KLatLng>(ptList.size());
		for (int i = 0; i < ptList.size(); i++){
			// Each vertex is shifted by the offset's degrees, e.g. (10, 20) moved by (1, -1)
			// becomes (11, 19).
			shiftedList.add(new KLatLng(ptList.get(i).latitude + offset.latitude, ptList.get(i).longitude + offset.longitude));
		}
		
		options.addAll(shiftedList);
		
		firePropertyChange(-1);
	}	
}
