/*
 * Base for map screens that use a map owned by the host activity. When the activity implements
 * IMapViewInterface it becomes the holder, and getMap and getMapView delegate to it. Once the view
 * is initialized, onMapLoaded runs at once if the map view is already tagged as loaded. The camera
 * helpers read the live position, and loadMapState and saveMapState move it to and from
 * MapViewConfig.
 */
package com.bridevex.birdmap.ui.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.LatLng;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.config.MapViewConfig;
import com.bridevex.birdmap.ui.interfaces.IMapPosInterface;
import com.bridevex.birdmap.ui.interfaces.IMapViewInterface;
import com.bridevex.minimap.util.VirtualEarthProjection;

public abstract class MapBaseFragment extends BaseFragment
	implements IMapViewInterface, Map.InfoWindowAdapter, Map.OnCameraChangeListener,
			Map.OnInfoWindowClickListener, Map.OnMapClickListener, Map.OnMapLoadedListener,
			Map.OnMapLongClickListener, Map.OnMapTouchListener, Map.OnMarkerClickListener,
			Map.OnPOIClickListener, Map.OnPolylineClickListener, IMapPosInterface {

	/**
	 * Stays null when the host activity does not implement IMapViewInterface, and getMap and
	 * getMapView then return null.
	 */
	IMapViewInterface mMapViewHolder = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Log.i("Stack", this + "onAttach");
		boolean isMapViewHolder = activity instanceof IMapViewInterface;
		if (isMapViewHolder) {
			if (!isMapViewHolder) {
				throw new UnsupportedOperationException("not support no-IMapViewInterface");
			}
			mMapViewHolder = (IMapViewInterface) activity;
		}
	}

	@Override
	protected boolean isPopUpTouchOutside() {
		return true;
	}

	@Override
	protected void initializeViewDone(View rootView, Bundle savedInstanceState) {
		// Covers a map that finished loading before this fragment's view existed, so subclasses
		// still get their onMapLoaded setup.
		if(isMapLoaded()) {
			onMapLoaded();
		}
	}

	protected boolean isMapLoaded() {
		if(getMapView() != null)
		{
			// The loaded flag is a tag on the shared MapView. A missing tag, or any value other
			// than true, counts as not loaded.
			Object mapLoaded = getMapView().getTag(R.integer.tag_map_loaded);
			if(mapLoaded != null && (Boolean)mapLoaded == true)
			{
				return true;
			}
		}
		return false;
	}
	@Override
	public final Map getMap() {
		if (mMapViewHolder != null) {
			return mMapViewHolder.getMap();
		}
		return null;
	}

	@Override
	public final MapView getMapView() {
		if (mMapViewHolder != null) {
			return mMapViewHolder.getMapView();
		}
		return null;
	}

	@Override
	public CameraPosition getCurrentMapCamera() {
		return getMap().getCameraPosition();
	}

	@Override
	public LatLng getCurrentMapCenterPoint() {
		CameraPosition cp = getMap().getCameraPosition();
		return cp.target == null ? new LatLng(0, 0) : cp.target;
	}

	protected void loadMapState() {
		if (getActivity() == null) return;

		CameraPosition last = MapViewConfig.getMapState();

		if(null == last) return;

		// A target whose latitude or longitude is exactly 0 counts as no usable position. For
		// example, lat 30 with lng 0 only zooms to 4 and leaves the center where it is.
		if (last.target.latitude != 0 && last.target.longitude != 0)
		{
			getMap().moveCamera(CameraUpdateFactory.newCameraPosition(last));
		}
		else
		{
			getMap().moveCamera(CameraUpdateFactory.zoomTo(4f));
		}
	}

	protected void saveMapState() {
		CameraPosition last = getMap().getCameraPosition();
		if(null == last) return;
		// The target is stored as pixel coordinates at projection level 20 rather than as degrees,
		// saved together with zoom, bearing and tilt.
		Point point = VirtualEarthProjection.LatLongToPixels(last.target.latitude,
				last.target.longitude, 20);

		MapViewConfig.saveMapState(point.x, point.y, last.zoom, last.bearing,
				last.tilt);
	}
}
