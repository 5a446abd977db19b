/*
 * Fragment that hosts one MapView, created in onCreateView and kept for the fragment's lifetime,
 * and forwards resume, pause, save and destroy calls to it. When the view is recreated, the same
 * MapView is detached from its old parent and returned again, so the map itself is not rebuilt.
 * Subclasses reach the map through getMapView and getMap, which return null until onCreateView has
 * run.
 */
package com.bridevex.minimap.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.UiSettings;

public class FragMapViewBase extends Fragment {
	private MapView mMapView;
	private Map mMap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null on first creation; the map view is built in onCreateView.
		if (mMapView != null) {
			mMapView.onCreate(savedInstanceState);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mMapView != null) {
			// A view can have only one parent, so it must leave the old container before being
			// returned again.
			ViewGroup ParentV = (ViewGroup) mMapView.getParent();
			if (ParentV != null) {
				ParentV.removeView(mMapView);
			}
			return mMapView;
		}
		mMapView = new MapView(getActivity());
		mMapView.onCreate(savedInstanceState);
		mMap = mMapView.getMap();
		return mMapView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initMapDefaultUi();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mMapView != null) {
			mMapView.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}

	private void initMapDefaultUi() {
		// Gestures stay on while compass, scale and zoom buttons are hidden; mMap is set in
		// onCreateView, which runs before onActivityCreated.
		UiSettings settings = mMap.getUiSettings();
		settings.setCompassEnabled(false);
		settings.setScaleControlsEnabled(false);
		settings.setZoomControlsEnabled(false);
		settings.setZoomGesturesEnabled(true);
		settings.setTiltGesturesEnabled(true);
		settings.setScrollGesturesEnabled(true);
		settings.setRotateGesturesEnabled(true);
		settings.setLogoPosition(2);
	}

	public MapView getMapView() {
		return mMapView;
	}

	public Map getMap() {
		return mMap;
	}
}
