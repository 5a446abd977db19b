/*
 * A vertical stack of three labels and a horizontal progress bar, centred at the top of the view.
 * Each setter updates one part, and the setters may run in any order.
 */
package com.obnofen.api.extend.navi;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnofen.api.maps.Map;

/** The next turn: its sign code, the distance to it, the next road and the route progress. */
class IndicateLayout extends MapLayout {
	private final TextView sign;
	private final TextView dist;
	private final TextView road;
	private final ProgressBar progress;

	IndicateLayout(NaviView parent, boolean landscape, Map map) {
		super(parent, landscape, map);
		LinearLayout box = new LinearLayout(parent.getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		sign = new TextView(parent.getContext());
		dist = new TextView(parent.getContext());
		road = new TextView(parent.getContext());
		progress = new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleHorizontal);
		box.addView(sign);
		box.addView(dist);
		box.addView(road);
		box.addView(progress);
		attach(box, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL);
	}

	void setThemeColor(int color) {
		// Colours the whole stack, since view is the box handed to attach.
		view.setBackgroundColor(color);
	}

	void setSign(int iconType) {
		// The sign appears as its number, not as a picture.
		sign.setText(String.valueOf(iconType));
	}

	void setNextDist(int meters) {
		// Same format as the camera distance: 1500 shows 1.5km, 800 shows 800m.
		dist.setText(meters >= 1000 ? String.format("%.1fkm", meters / 1000f) : meters + "m");
	}

	void setNextRoad(String name) {
		road.setText(name);
	}

	void setProgress(int total, int remain) {
		// Max is kept at least 1 so a zero total never becomes the maximum. Progress is the part
		// already covered, e.g. total 5000 and remain 2000 give 3000 of 5000; a remain above the
		// total clamps to 0.
		progress.setMax(Math.max(total, 1));
		progress.setProgress(Math.max(0, total - remain));
	}
}
