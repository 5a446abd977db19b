/*
 * An image anchored top-left that turns opposite to the camera bearing whenever the camera moves.
 * A click forwards onRestore.
 */
package com.obnofen.api.extend.navi;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.model.CameraPosition;

/** The compass: it turns with the map and a click brings the car view back. */
class CompassLayout extends ImageButtonLayout {
	interface Listener {
		void onRestore();
	}

	CompassLayout(NaviView parent, boolean landscape, Map map, final Listener listener) {
		super(parent, landscape, map, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onRestore();
			}
		});
	}

	void setBitmap(Bitmap bitmap) {
		image.setImageBitmap(bitmap);
	}

	@Override
	void onCameraChange(CameraPosition position) {
		if (position != null) {
			// Negating the bearing counters the map's turn, e.g. a bearing of 90 rotates the
			// picture by -90. A null position leaves the rotation as it was.
			image.setRotation(-position.bearing);
		}
	}
}
