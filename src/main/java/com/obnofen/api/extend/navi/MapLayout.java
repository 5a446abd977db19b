package com.obnofen.api.extend.navi;

import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.model.CameraPosition;

/**
 * A control laid over the map of a NaviView. It keeps its view in the NaviView and hears of map
 * and navigation events through the hooks below.
 */
abstract class MapLayout {
	protected final NaviView parent;
	protected final Map map;
	protected boolean landscape;
	protected View view;

	MapLayout(NaviView parent, boolean landscape, Map map) {
		this.parent = parent;
		this.landscape = landscape;
		this.map = map;
	}

	/** Puts v into the NaviView with the given RelativeLayout rules (verb, anchor pairs). */
	protected void attach(View v, int... rules) {
		view = v;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		for (int rule : rules) {
			lp.addRule(rule);
		}
		parent.addView(v, lp);
	}

	public void setVisibility(int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	void onConfigurationChanged(Configuration config) {
		landscape = config.orientation != Configuration.ORIENTATION_PORTRAIT;
	}

	void onShowCross(boolean show) {
	}

	void onMapLoaded() {
	}

	void onTouch(MotionEvent event) {
	}

	void onCameraChange(CameraPosition position) {
	}

	void onCameraChangeFinish(CameraPosition position) {
	}
}
