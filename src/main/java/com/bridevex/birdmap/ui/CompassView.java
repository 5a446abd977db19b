/*
 * A compass image drawn rotated against the map's bearing. invalidate rebuilds the image matrix
 * only when the camera bearing or tilt has changed. Tapping the image animates the camera to the
 * same target and zoom with zero in the constructor's two remaining values. setMap must be called
 * before any invalidate or tap, because both dereference the map. setBitmap swaps the image and
 * makes the view square.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.model.CameraPosition;

public class CompassView extends FrameLayout {
	private Map mMap;
	/**
	 * The last bearing and tilt that were applied; both start at 0, so a camera at 0 and 0 leaves
	 * the default identity matrix in place.
	 */
	private float mAngleSaved;
	private float mTiltSaved;
	private ImageView mView;
	private Bitmap mBitmap;

	public CompassView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setMap(Map map) {
		mMap = map;
	}

	public void destory() {
		if (mView != null) {
			// The image view is cleared first so it never draws the bitmap that is recycled next.
			mView.setImageBitmap(null);
		}

		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	private void init(Context context) {
		mView = new ImageView(context);
		mView.setScaleType(ImageView.ScaleType.MATRIX);
		mView.setOnClickListener(mOnClickListener);
		addView(mView);
	}

	public void setBitmap(Bitmap bm) {
		if (mBitmap != null && !mBitmap.isRecycled()) {
			// The previous bitmap is recycled because this view holds the only reference to it
			// here.
			mBitmap.recycle();
		}

		mBitmap = bm;
		mView.setImageBitmap(bm);
		int w = bm.getWidth();
		int h = bm.getHeight();
		// The view is sized to the larger side, so a 40×60 bitmap gets a 60×60 view.
		int s = w > h ? w : h;
		// The layout params exist because init already added mView to this FrameLayout.
		mView.getLayoutParams().width = s;
		mView.getLayoutParams().height = s;
		requestLayout();
	}

	@Override
	public void invalidate() {
		// This override runs on every invalidate call and reads the camera from mMap, so the map
		// must already be set.
		CameraPosition camera = mMap.getCameraPosition();
		if (camera == null)
			return;
		if (mView.getDrawable() == null)
			return;

		float angle = camera.bearing;
		float tilt = camera.tilt;

		if (angle != mAngleSaved || tilt != mTiltSaved) {
			mAngleSaved = angle;
			mTiltSaved = tilt;
		} else {
			return;
		}
		Matrix matrix = new Matrix();
		Matrix m = matrix;

		int w = mView.getDrawable().getBounds().width();
		int h = mView.getDrawable().getBounds().height();
		// The image is rotated by the negated bearing about its centre; with bearing 90 on a 60×60
		// drawable, it turns -90° about (30, 30).
		m.postRotate(-angle, w / 2, h / 2);

		mView.setImageMatrix(m);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CameraPosition camera = mMap.getCameraPosition();
			if (camera == null) {
				return;
			}

			// Target and zoom are kept from the current camera.
			CameraPosition camera2 = new CameraPosition(camera.target,
					camera.zoom, 0, 0);
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(camera2));
		}
	};
}
