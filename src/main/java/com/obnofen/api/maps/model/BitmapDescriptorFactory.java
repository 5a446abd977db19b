/*
 * Builds BitmapDescriptor objects from a resource id, an asset path, a bitmap or a rendered view.
 * It uses the application context held by GlobalSettings, and decoding failures give null instead
 * of throwing.
 */
package com.obnofen.api.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.obnofen.internal.driver.base.GlobalSettings;

import java.io.InputStream;

/**
 * @brief 位图描述工厂：从资源、资产、位图或视图创建BitmapDescriptor
 */
public final class BitmapDescriptorFactory {

	private static Context context() {
		// Every resource and asset lookup reads the context from the GlobalSettings singleton.
		return GlobalSettings.getInstance().getContext();
	}

	/**
	 * Null when the resource can't be decoded.
	 */
	public static BitmapDescriptor fromResource(int resId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context().getResources(), resId);
		return bitmap == null ? null : new BitmapDescriptor(bitmap);
	}

	public static BitmapDescriptor fromAsset(String asset) {
		try {
			// Any exception, such as a missing asset, yields null. The finally block closes the
			// stream whether decoding succeeded or not.
			InputStream in = context().getAssets().open(asset);
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				return bitmap == null ? null : new BitmapDescriptor(bitmap);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDescriptor(bitmap);
	}

	/**
	 * Lays the view out at its wanted size and draws it into a bitmap.
	 */
	public static BitmapDescriptor fromView(View view) {
		if (view == null)
			return null;
		// Only a view with no size yet is measured with UNSPECIFIED specs, so it takes the size
		// its content wants, and is laid out at the origin. A view already laid out is drawn at
		// its current size.
		if (view.getWidth() == 0 || view.getHeight() == 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		}
		// Bitmap.createBitmap rejects zero sizes, so each side is at least 1 pixel; an empty view
		// measuring 0 × 0 becomes a 1 × 1 bitmap.
		int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
		// ARGB_8888 keeps the view's transparent parts transparent in the image.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}
}
