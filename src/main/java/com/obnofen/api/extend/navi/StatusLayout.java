/*
 * A horizontal row centred at the bottom holding distance, time and a continue label. setContinue
 * switches between showing the two figures and showing only the label. A click on the label calls
 * onContinue.
 */
package com.obnofen.api.extend.navi;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnofen.api.maps.Map;

/** Remaining distance and time; while the view is unlocked it offers to continue navigation. */
class StatusLayout extends MapLayout {
	interface Listener {
		void onContinue();
	}

	private final TextView dist;
	private final TextView time;
	/**
	 * All three labels are visible until setContinue is first called.
	 */
	private final TextView resume;

	StatusLayout(NaviView parent, boolean landscape, Map map, final Listener listener) {
		super(parent, landscape, map);
		LinearLayout box = new LinearLayout(parent.getContext());
		dist = new TextView(parent.getContext());
		time = new TextView(parent.getContext());
		resume = new TextView(parent.getContext());
		resume.setText("继续导航");
		resume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onContinue();
			}
		});
		box.addView(dist);
		box.addView(time);
		box.addView(resume);
		attach(box, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.CENTER_HORIZONTAL);
	}

	void setThemeColor(int color) {
		view.setBackgroundColor(color);
	}

	/** locked: navigation is followed, so the continue offer is hidden. */
	void setContinue(boolean locked) {
		resume.setVisibility(locked ? View.GONE : View.VISIBLE);
		dist.setVisibility(locked ? View.VISIBLE : View.GONE);
		time.setVisibility(locked ? View.VISIBLE : View.GONE);
	}

	void setTotalRemainedDist(int meters) {
		// At 1000 m and above, kilometres with one decimal, e.g. 12345 gives 12.3 followed by the
		// kilometre unit; below that, whole metres.
		dist.setText(meters >= 1000 ? String.format("%.1f公里", meters / 1000f) : meters + "米");
	}

	void setTotalRemainedTime(int seconds) {
		// Adding 59 before dividing rounds up to whole minutes, e.g. 61 s gives 2 and 0 s gives 0.
		// From 60 minutes on, hours and minutes show separately, e.g. 3700 s is 62 minutes, shown
		// as 1 hour 2 minutes.
		int min = (seconds + 59) / 60;
		time.setText(min >= 60 ? (min / 60) + "小时" + (min % 60) + "分" : min + "分钟");
	}
}
