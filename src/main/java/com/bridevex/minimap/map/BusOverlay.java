/*
 * Holds markers placed at given positions, all with one fixed, centered icon. clear removes them
 * from the map, setVisible shows or hides them with the overlay, and checkEventMarker claims a
 * click only while the overlay is visible and the marker is one of these.
 */
package com.bridevex.minimap.map;

import android.content.Context;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class BusOverlay extends Overlay{

	private List<Marker> mMarkers;
	public BusOverlay(Context context,MapView mapView,Map map){
		super(context, mapView, map);
		mMarkers = new ArrayList<Marker>();
	}
	@Override
	public void clear(){
		super.clear();
		for(Marker marker:mMarkers){
			marker.remove();
		}
		mMarkers.clear();
	}
	@Override
	public void setVisible(boolean b){
		super.setVisible(b);
		for(Marker marker:mMarkers){
			marker.setVisible(b);
		}
	}
	@Override
	public boolean checkEventMarker(Marker marker){
		if(!isVisible()){
			return false;
		}else{
			for(Marker marker1:mMarkers){
				if(marker1.equals(marker)){
					return true;
				}
			}
		}
		return false;
	}
	public void addItem(LatLng pos){
		int iconId =  OverlayMarker.getIcon(1101);
		MarkerOptions options = new MarkerOptions();
		// The new marker takes the overlay's current visibility, so markers added while hidden
		// stay hidden until setVisible(true).
		Marker marker=mMap.addMarker(options.position(pos).icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(iconId))).anchor(0.5f, 0.5f).visible(isVisible()));
		mMarkers.add(marker);
	}
}
