/*
 * An image button at the top-right corner. A click only flips its selected state, swapping between
 * its normal and selected pictures; no listener hears of it.
 */
package com.obnofen.api.extend.navi;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;

/** Shows whether live traffic is drawn; a click switches it. */
class TrafficLayout extends ImageButtonLayout {
	TrafficLayout(NaviView parent, boolean landscape, Map map) {
		super(parent, landscape, map, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				image.setSelected(!image.isSelected());
			}
		});
	}

	void setBitmap(Bitmap normal, Bitmap selected) {
		setStates(normal, selected, android.R.attr.state_selected);
	}
}
