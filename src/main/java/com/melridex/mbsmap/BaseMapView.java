package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * The whole floor rendered once at the fitting scale, stretched under the tiles.
 */
final class BaseMapView extends ImageView {
	Bitmap bitmap;
	final FloorMapView mapView;

	BaseMapView(Context context, FloorMapView mapView) {
		super(context);
		this.mapView = mapView;
		setScaleType(ScaleType.FIT_XY);
	}

	void clearBitmap() {
		setImageBitmap(null);
		bitmap = null;
	}
}
