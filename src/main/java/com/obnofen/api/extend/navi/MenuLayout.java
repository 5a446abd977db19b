/*
 * An image button anchored to the bottom-right corner. Each click goes to onMenu, and it swaps to
 * its second picture while pressed.
 */
package com.obnofen.api.extend.navi;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;

/** A button over the map; a click calls the listener. */
class MenuLayout extends ImageButtonLayout {
	interface Listener {
		void onMenu();
	}

	MenuLayout(NaviView parent, boolean landscape, Map map, final Listener listener) {
		super(parent, landscape, map, RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.ALIGN_PARENT_BOTTOM);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onMenu();
			}
		});
	}

	/**
	 * Either bitmap may be null; that state is then left out, as in ImageButtonLayout.setStates.
	 */
	void setBitmap(Bitmap normal, Bitmap pressed) {
		setStates(normal, pressed, android.R.attr.state_pressed);
	}
}
