/*
 * A text label pinned to the left middle of the navigation view. It starts hidden and shows only
 * once a positive distance arrives.
 */
package com.obnofen.api.extend.navi;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnofen.api.maps.Map;

/** Distance to the next camera; hidden when there is none ahead. */
class CameraLayout extends MapLayout {
	private final TextView text;

	CameraLayout(NaviView parent, boolean landscape, Map map) {
		super(parent, landscape, map);
		text = new TextView(parent.getContext());
		attach(text, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL);
		text.setVisibility(View.GONE);
	}

	void setDistance(int meters) {
		if (meters <= 0) {
			text.setVisibility(View.GONE);
			return;
		}
		// From 1000 m on, the distance shows in kilometres with one decimal, e.g. 1500 gives
		// 1.5km; below that, whole metres, e.g. 850m.
		text.setText(meters >= 1000 ? String.format("%.1fkm", meters / 1000f) : meters + "m");
		text.setVisibility(View.VISIBLE);
	}
}
