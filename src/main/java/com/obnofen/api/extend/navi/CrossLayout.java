/*
 * A picture centred at the top of the navigation view. Each setBitmap call shows or hides it, then
 * reports the state to the listener, even when it has not changed.
 */
package com.obnofen.api.extend.navi;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;

/** The junction picture; a null picture hides it. The listener hears when it shows or hides. */
class CrossLayout extends MapLayout {
	interface Listener {
		void onShow(boolean show);
	}

	private final ImageView image;
	private final Listener listener;

	CrossLayout(NaviView parent, boolean landscape, Map map, Listener listener) {
		super(parent, landscape, map);
		this.listener = listener;
		image = new ImageView(parent.getContext());
		attach(image, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL);
		image.setVisibility(View.GONE);
	}

	void setBitmap(Bitmap bitmap, int width, int height) {
		boolean show = bitmap != null;
		image.setImageBitmap(bitmap);
		image.setVisibility(show ? View.VISIBLE : View.GONE);
		// Runs after the visibility change, so the listener sees the view already in its new
		// state.
		listener.onShow(show);
	}
}
