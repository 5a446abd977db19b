/*
 * Lays out and draws its children in a space turned by a quarter, half or three-quarter turn,
 * chosen by a Surface rotation constant that comes from SensorHelper callbacks, lockRotation or
 * setRotation. setRotation stores the value and requests layout. onMeasure and onLayout then swap
 * width and height for ROTATION_0 and ROTATION_180, and rotateMeasureMent rebuilds rotMat and its
 * inverse invMat from the measured size. dispatchDraw draws children through invMat, and touch
 * points and child dirty areas are mapped between the two spaces, so both matrices must match the
 * last measure.
 */
package com.bridevex.minimap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.bridevex.minimap.base.RotationListener;
import com.bridevex.minimap.base.SensorHelper;

public class RotateLayout extends LinearLayout implements RotationListener {
	private static final String TAG = "minimap.RotateLayout";
	Matrix rotMat = new Matrix(); // rotating matrix from h to r.
	Matrix invMat = new Matrix(); // inverse matrix from r to h.
	private int rotation;

	public RotateLayout(Context context) {
		super(context);
	}

	public RotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Maps the touch point from this view's coordinates into the children's turned space with
	 * rotMat and changes the event in place; the mapped floats are cast to int, so fractions are
	 * dropped.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float arr[] = new float[] { ev.getX(), ev.getY() };
		rotMat.mapPoints(arr);
		ev.setLocation((int) arr[0], (int) arr[1]);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Applies a fixed quarter turn, (x, y) to (-y, x), to the trackball movement whatever the
	 * current rotation is.
	 */
	@Override
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		// Rotate Trackball event
		ev.setLocation(-ev.getY(), ev.getX());

		return super.dispatchTrackballEvent(ev);
	}

	/**
	 * Returns the stored Surface constant (0 to 3) as a float, not an angle in degrees as
	 * View.getRotation normally does.
	 */
	@Override
	public float getRotation() {
		return this.rotation;
	}

	/**
	 * Offsets the child's dirty rectangle by location, maps it back to view coordinates with
	 * invMat, rounds it outward so partly covered pixels are included, and invalidates it here;
	 * returning null ends the walk up the parent chain.
	 */
	@Override
	public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
		dirty.offset(location[0], location[1]);
		newDirtyF.set(dirty);
		invMat.mapRect(newDirtyF);
		newDirtyF.roundOut(dirty);
		invalidate(dirty);
		// 直接调用invalidate()重绘，不再向父View传递
		return null;
	}

	boolean mLockRotation = false;

	/**
	 * Locking forces ROTATION_90, the case with no transform, and sets the flag that makes
	 * rotationChanged ignore sensor updates; unlocking reapplies the sensor's current rotation.
	 */
	public void lockRotation(boolean lock) {
		if (lock) {
			setRotation(Surface.ROTATION_90);
		}

		mLockRotation = lock;

		if (lock) {
			return;
		}

		setRotation(SensorHelper.getInstance(getContext()).getRotation());
	}

	/**
	 * Registers for sensor rotation only when mUseNewImplementation is true, and applies the
	 * current value at once so the first layout is already turned.
	 */
	@Override
	protected void onAttachedToWindow() {
		if (mUseNewImplementation) {
			SensorHelper.getInstance(getContext()).registerRotationListener(this);
			// 注册时立即设置方向
			setRotation(SensorHelper.getInstance(getContext()).getRotation());
		}

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mUseNewImplementation) {
			SensorHelper.getInstance(getContext()).unregisterRotationListener(this);
		}

		super.onDetachedFromWindow();
	}

	/**
	 * Passes t, l, b and r in swapped order for ROTATION_0 and ROTATION_180, so LinearLayout lays
	 * children out in a box whose width is this view's height, matching the swapped specs in
	 * onMeasure.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// This should exactly same with onMeasure
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			super.onLayout(changed, t, l, b, r);
		} else {
			super.onLayout(changed, l, t, r, b);
		}
	}

	/**
	 * Measures the children with swapped specs in the turned cases; rotateMeasureMent must run
	 * afterwards because it swaps the measured size back and builds both matrices from it.
	 */
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			// Rotate measures
			super.onMeasure(heightSpec, widthSpec);
		} else {
			super.onMeasure(widthSpec, heightSpec);
		}

		rotateMeasureMent();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.save();
		canvas.concat(invMat);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	// dirty area under root.
	RectF newDirtyF = new RectF();

	/**
	 * For ROTATION_0 in a 480 by 800 view, children are measured 800 by 480 and the size is
	 * swapped back to 480 by 800; rotMat then maps a touch at (100, 300) to (800 - 300, 100) =
	 * (500, 100) in child space.
	 */
	protected void rotateMeasureMent() {
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		}

		rotMat.reset();
		switch (rotation) {
		case Surface.ROTATION_0: // Rotate 90 degree
			rotMat.setRotate(90);
			rotMat.postTranslate(this.getMeasuredHeight(), 0);
			// invert writes the inverse into invMat, and a new Matrix is allocated on each
			// measure, so invMat is replaced rather than updated in place.
			invMat = new Matrix(rotMat);
			rotMat.invert(invMat);
			break;

		case Surface.ROTATION_90: // No need rotation
			invMat = new Matrix(rotMat);
			rotMat.invert(invMat);
			break;

		// Maps (x, y) to (y, width - x).
		case Surface.ROTATION_180: // Rotate 270 degree
			rotMat.setRotate(270);
			rotMat.postTranslate(0, this.getMeasuredWidth());
			invMat = new Matrix(rotMat);
			rotMat.invert(invMat);
			break;

		// Maps (x, y) to (width - x, height - y) with no swap of sizes.
		case Surface.ROTATION_270: // Rotate 180 degree
			rotMat.setRotate(180);
			rotMat.postTranslate(this.getMeasuredWidth(), this.getMeasuredHeight());
			invMat = new Matrix(rotMat);
			rotMat.invert(invMat);
			break;
		}
	}

	@Override
	public void rotationChanged(int rotation) {
		if (mLockRotation) {
			return;
		}
		setRotation(rotation);
	}

	/**
	 * Overloads View.setRotation(float) with an int Surface constant; requestLayout is needed
	 * because drawing and touch mapping read only the matrices, which onMeasure rebuilds.
	 */
	public void setRotation(int r) {
		this.rotation = r;
		this.requestLayout();
		this.invalidate();
	}

	/**
	 * Read in both onAttachedToWindow and onDetachedFromWindow, so useNewImplementation should be
	 * called before the view is attached for registration and unregistration to match.
	 */
	boolean mUseNewImplementation = true;

	public void useNewImplementation(boolean use) {
		this.mUseNewImplementation = use;
	}
}
