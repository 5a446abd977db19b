/*
 * A vertical pair of image views in the bottom-right corner, zoom in above zoom out. setBitmap
 * gives each a three-state drawable built from its own bitmaps.
 */
package com.obnofen.api.extend.navi;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;

/** Zoom in and out buttons. */
class ZoomLayout extends MapLayout {
	private final ImageView zoomIn;
	private final ImageView zoomOut;

	ZoomLayout(NaviView parent, boolean landscape, Map map) {
		super(parent, landscape, map);
		LinearLayout box = new LinearLayout(parent.getContext());
		box.setOrientation(LinearLayout.VERTICAL);
		zoomIn = new ImageView(parent.getContext());
		zoomOut = new ImageView(parent.getContext());
		box.addView(zoomIn);
		box.addView(zoomOut);
		attach(box, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM);
	}

	private StateListDrawable states(Bitmap normal, Bitmap pressed, Bitmap disabled) {
		StateListDrawable d = new StateListDrawable();
		// Entries go in as disabled, pressed, then default because StateListDrawable takes the
		// first match. So a disabled view keeps its disabled picture even while pressed, and the
		// empty set catches the rest.
		if (disabled != null) {
			// The negated attribute makes this entry match when state_enabled is absent.
			d.addState(new int[] { -android.R.attr.state_enabled }, new BitmapDrawable(parent.getResources(), disabled));
		}
		if (pressed != null) {
			d.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(parent.getResources(), pressed));
		}
		if (normal != null) {
			d.addState(new int[0], new BitmapDrawable(parent.getResources(), normal));
		}
		return d;
	}

	void setBitmap(Bitmap in, Bitmap inPressed, Bitmap inDisabled, Bitmap out, Bitmap outPressed, Bitmap outDisabled) {
		// Each call builds fresh drawables for both buttons, so all six bitmaps are passed
		// together. A null leaves that state out.
		zoomIn.setImageDrawable(states(in, inPressed, inDisabled));
		zoomOut.setImageDrawable(states(out, outPressed, outDisabled));
	}
}
