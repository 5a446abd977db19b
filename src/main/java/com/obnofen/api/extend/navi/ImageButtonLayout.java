/*
 * Base for the picture buttons. It creates the ImageView, places it with the subclass's layout
 * rules, and builds a two-state drawable from a normal bitmap and an active one.
 */
package com.obnofen.api.extend.navi;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.obnofen.api.maps.Map;

/** A control shown as a picture with a pressed (or selected) state. */
abstract class ImageButtonLayout extends MapLayout {
	protected final ImageView image;

	ImageButtonLayout(NaviView parent, boolean landscape, Map map, int... rules) {
		super(parent, landscape, map);
		image = new ImageView(parent.getContext());
		attach(image, rules);
	}

	protected void setStates(Bitmap normal, Bitmap pressed, int pressedState) {
		StateListDrawable d = new StateListDrawable();
		// The active entry is added first because StateListDrawable takes the first matching
		// entry, and the empty state set matches everything. In the other order the normal picture
		// would always win.
		if (pressed != null) {
			d.addState(new int[] { pressedState }, new BitmapDrawable(parent.getResources(), pressed));
		}
		// With both bitmaps null the drawable has no entries, and the button draws nothing.
		if (normal != null) {
			d.addState(new int[0], new BitmapDrawable(parent.getResources(), normal));
		}
		image.setImageDrawable(d);
	}
}
