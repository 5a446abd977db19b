/*
 * Holds a point of interest (name, coordinate, optional info, event flag and icon type) and
 * converts it to the public Poi or Event model. Locally created POIs draw decreasing negative ids
 * from a shared counter, while the other constructors reuse a supplied id.
 */
package com.obnofen.internal.maps.model;

import com.obnofen.api.maps.model.Event;
import com.obnofen.api.maps.model.Poi;

import java.util.concurrent.atomic.AtomicInteger;

public class KPoi {
	private static final AtomicInteger poiIdAssigner = new AtomicInteger();
	public String poiid;
	private String name;
	private KLatLng coordinate;
	private String info;
	private boolean bEvent;
	
	private int icon_type = 0; 
	
	public KPoi()
	{
		// locally created POIs get negative ids
		poiid = Integer.valueOf(poiIdAssigner.decrementAndGet()).toString();
	}
	
	/**
	 * Copies the coordinate, so changes to the caller's KLatLng do not affect this POI.
	 */
	public KPoi(KLatLng coord, String location)
	{
		this.coordinate = new KLatLng(coord);
		this.name = location;
		poiid = Integer.valueOf(poiIdAssigner.decrementAndGet()).toString();
	}
	
	public KPoi(String name, KLatLng coord, String guid)
	{
		this.name = name;
		this.coordinate = new KLatLng(coord);
		poiid = guid;
	}
	
	public KPoi(KPoi _poi)
	{
		// Keeps the source's id and copies its coordinate.
		this(_poi.name, _poi.coordinate, _poi.poiid);
	}
	
	public KPoi(Poi _poi)
	{
		this(_poi.name, new KLatLng(_poi.coordinate.latitude, _poi.coordinate.longitude), _poi.poiid);
	}
	public KLatLng getCoordinate()
	{
		return coordinate;
	}
	public String getName()
	{
		return name;
	}
	public String getInfo()
	{
		return info;
	}
	
	public boolean getIsEvent(){
		return bEvent;
	}
	/**
	 * Unlike the constructors, this stores the given object without copying it.
	 */
	public void SetCoordnate(KLatLng coord)
	{
		coordinate = coord;
	}
	public void SetName(String _name)
	{
		name = _name;
	}
	public void SetInfo(String _info)
	{
		info = _info;
	}
	public void SetIsEvent(boolean isEvent){
		bEvent = isEvent;
	}
	public void setIconType(int type){
		icon_type = type;
	}
		
	/**
	 * Needs a coordinate; the no-argument constructor leaves it null, so SetCoordnate must be
	 * called before converting.
	 */
	public Poi toPoi(){
		 return new Poi(this.name, this.coordinate.toLatLng(), this.poiid);
	}
	
	public Event toEvent(){
		// icon_type is read only here; it defaults to 0 unless setIconType was called.
		return new Event(this.name, this.info, this.coordinate.toLatLng(), this.poiid, icon_type);
	}
	
}
