/*
 * An image button on the right edge, vertically centred. Each click flips its own selected state
 * and reports the new state to onOverview.
 */
package com.obnofen.api.extend.navi;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;

/** Switches between the whole-route overview and following the car. */
class OverviewLayout extends ImageButtonLayout {
	interface Listener {
		void onOverview(boolean flag);
	}

	OverviewLayout(NaviView parent, boolean landscape, Map map, final Listener listener) {
		super(parent, landscape, map, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The state is flipped before the listener runs, so onOverview gets the state
				// after the click: true on the first click, since a view starts unselected.
				image.setSelected(!image.isSelected());
				listener.onOverview(image.isSelected());
			}
		});
	}

	void setBitmap(Bitmap normal, Bitmap selected) {
		setStates(normal, selected, android.R.attr.state_selected);
	}
}
