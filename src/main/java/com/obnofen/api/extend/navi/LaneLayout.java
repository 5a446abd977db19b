/*
 * A horizontal row of text cells centred on the view, rebuilt from scratch on each setLane call. A
 * null or empty array hides it.
 */
package com.obnofen.api.extend.navi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.navi.model.MapLaneInfo;

/** The lanes ahead, one cell a lane; the recommended lanes are marked. Null hides it. */
class LaneLayout extends MapLayout {
	private final LinearLayout box;

	LaneLayout(NaviView parent, boolean landscape, Map map) {
		super(parent, landscape, map);
		box = new LinearLayout(parent.getContext());
		attach(box, RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.CENTER_VERTICAL);
		box.setVisibility(View.GONE);
	}

	void setLane(MapLaneInfo[] lanes) {
		// Old cells are dropped first, so hiding also leaves the row empty for the next call.
		box.removeAllViews();
		if (lanes == null || lanes.length == 0) {
			box.setVisibility(View.GONE);
			return;
		}
		for (MapLaneInfo lane : lanes) {
			TextView cell = new TextView(parent.getContext());
			// Any selectType other than 255 counts as recommended and gets a leading asterisk
			// before the backType number, e.g. backType 3 becomes *3.
			boolean recommended = lane.selectType != 255;
			cell.setText((recommended ? "*" : "") + lane.backType);
			box.addView(cell);
		}
		box.setVisibility(View.VISIBLE);
	}
}
