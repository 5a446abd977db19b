/*
 * Drives a zoom-in/zoom-out control from the map camera and moves the camera from it. The
 * constructors differ only in how the control is found: by a default id or a given id in the
 * activity, under a given root, or passed directly. All of them end in init, which registers the
 * click listener and sets the buttons' enabled state. Each finished camera move re-checks that
 * state, and zoom-in clicks are capped at level 18.
 */
package com.bridevex.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;
import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.ZoomView;

public class MapZoomLayout extends MapLayout implements
		ZoomView.OnZoomClickListener {
	private ZoomView mZoomView = null;
	/**
	 * Holds the zoom read at the last zoom-in click; it is only written, in onZoomIn.
	 */
	private float zoomIn = -1;

	public MapZoomLayout(FragmentActivity parent, MapView view, Map map) {
		super(parent, view, map);
		init();
	}

	public MapZoomLayout(FragmentActivity parent, MapView view, Map map, int id) {
		super(parent, view, map);
		init(id);
	}

	public MapZoomLayout(FragmentActivity parent, MapView view, Map map,
			View root, int id) {
		super(parent, view, map);
		ZoomView zoomview = (ZoomView) root.findViewById(id);
		init(zoomview);
	}

	public MapZoomLayout(FragmentActivity parent, MapView view, Map map,
			ZoomView zoomview) {
		super(parent, view, map);
		init(zoomview);
	}

	@Override
	public void setVisible(int visible) {
		mZoomView.setVisibility(visible);
	}

	@Override
	public boolean isVisible() {
		return mZoomView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		if (cameraPosition != null) {
			verifyZoomViewStatus(cameraPosition.zoom);
		}
	}

	@Override
	public void onZoomIn() {
		zoomIn = mMap.getCameraPosition().zoom;
		// At or above 18 the camera is pinned to 18 instead of stepping; e.g. zoom 18.4 becomes
		// 18, while 17.2 uses the map's zoomIn step.
		if (zoomIn >= 18f) {
			mMap.moveCamera(CameraUpdateFactory.zoomTo(18f));
		} else {
			mMap.moveCamera(CameraUpdateFactory.zoomIn());
		}
	}

	@Override
	public void onZoomOut() {
		mMap.moveCamera(CameraUpdateFactory.zoomOut());
	}

	private void init() {
		init(R.id.zoomview);
	}

	private void init(int id) {
		ZoomView zoomview = (ZoomView) mActivity.findViewById(id);
		init(zoomview);
	}

	private void init(ZoomView zoomview) {
		mZoomView = zoomview;
		mZoomView.setOnZoomClickListener(this);
		if (mMap.getCameraPosition() != null) {
			verifyZoomViewStatus(mMap.getCameraPosition().zoom);
		} else {
			// Without a camera position yet, level 15 is assumed so the buttons still get a state.
			verifyZoomViewStatus(15f);
		}
	}

	private void verifyZoomViewStatus(final float zoom) {
		// The button states are set inside a runnable posted through postUIThread; zoom is final
		// so the runnable can read it.
		postUIThread(new Runnable() {
			@Override
			public void run() {
				// Zoom-in is enabled below 18 and zoom-out above the map's minimum, so at exactly
				// 18 only zoom-out stays enabled.
				mZoomView.setZoomInEnable(zoom < 18);
				mZoomView.setZoomOutEnable(zoom > mMap.getMinZoomLevel());
			}
		});
	}
}
