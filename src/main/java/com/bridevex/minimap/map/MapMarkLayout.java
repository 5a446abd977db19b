/*
 * Turns the map's current center into a place mark. A click on the place_mark view builds a POI at
 * the camera target, converted to pixel coordinates at level 20, and passes it to
 * OverlayHelper.onLocationMarkFromMap.
 */
package com.bridevex.minimap.map;

import android.graphics.Point;
import android.view.View;

import com.autonavi.minimap.map.GeoPoint;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.minimap.data.POI;
import com.bridevex.minimap.stackmanager.BaseActivity;
import com.bridevex.minimap.util.VirtualEarthProjection;

public class MapMarkLayout extends MapLayout implements View.OnClickListener{


	private View mMarkView;

	public MapMarkLayout(BaseActivity activity, MapView mapView, Map map){
		super(activity, mapView, map);
		init();
	}

	@Override
	public void setVisible(int visible) {
		mMarkView.setVisibility(visible);
	}

	@Override
	public boolean isVisible() {
		return mMarkView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the mark view itself trigger marking.
		if(v.equals(mMarkView)){
			onMark();
		}
	}

	private void init(){
		mMarkView = mActivity.findViewById(R.id.place_mark);
		mMarkView.setOnClickListener(this);
	}

	private void onMark() {
		LatLng latLng = mMap.getCameraPosition().target;
        POI poi = new POI();
        Point p = VirtualEarthProjection.LatLongToPixels(latLng.latitude, latLng.longitude, 20);
        // Only the point is set on the POI; it carries no name.
        poi.setPoint(new GeoPoint(p.x, p.y));
        OverlayHelper.onLocationMarkFromMap(mActivity, poi);
	}
}
