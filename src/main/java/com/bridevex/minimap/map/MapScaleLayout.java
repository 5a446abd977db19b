/*
 * Keeps a ScaleLineView in step with the map. Each constructor finds or receives the view, and
 * init binds it to the map, sets its height to its minimum height and docks it. Every map load or
 * camera change then schedules a redraw, and visibility is read and set directly on the view.
 */
package com.bridevex.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.ScaleLineView;

public class MapScaleLayout extends MapLayout
{
	private ScaleLineView mScaleView;

	public MapScaleLayout(FragmentActivity activity, MapView mapView, Map map) {
		super(activity, mapView, map);
		init();
	}

	public MapScaleLayout(FragmentActivity activity, MapView mapView, Map map, int id) {
		super(activity, mapView, map);
		init(id);
	}

	public MapScaleLayout(FragmentActivity activity, MapView mapView, Map map, View parent, int id) {
		super(activity, mapView, map);
		// Unlike the id-only constructor, the view is looked up under the given parent instead of
		// the whole activity.
		ScaleLineView scaleView = (ScaleLineView) parent.findViewById(id);
		init(scaleView);
	}

	public MapScaleLayout(FragmentActivity activity, MapView mapView, Map map, ScaleLineView scaleLineView) {
		super(activity, mapView, map);
		init(scaleLineView);
	}

	@Override
	public void onMapLoaded() {
		// postInvalidate schedules a redraw so the scale follows the new zoom; the same happens on
		// every camera change.
		mScaleView.postInvalidate();
	}

	@Override
	public void onMapLoadFailure() {

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {
		mScaleView.postInvalidate();
	}

	public void setDock(boolean asLimitWidth, boolean asLimitMin) {
		mScaleView.setDock(asLimitWidth, asLimitMin);
	}

	@Override
	public void setVisible(int visibility) {
		mScaleView.setVisibility(visibility);
	}

	@Override
	public boolean isVisible() {
		return mScaleView.getVisibility() == View.VISIBLE;
	}

	private void init() {
		init(R.id.scrollLine);
	}

	private void init(int id) {
		init((ScaleLineView) mActivity.findViewById(id));
	}

	private void init(ScaleLineView scaleView) {
		mScaleView = scaleView;
		mScaleView.setMap(mMap);
		ViewGroup.LayoutParams layoutParams = mScaleView.getLayoutParams();
		// Changing the height field alone does not relayout the view; it takes effect when the
		// params are passed back through setLayoutParams below.
		layoutParams.height = mScaleView.getMinHeight();

		mScaleView.setDock(true, true);
		
		mScaleView.setLayoutParams(layoutParams);
	}
}
