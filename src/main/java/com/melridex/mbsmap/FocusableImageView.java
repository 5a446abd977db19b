/*
 * ImageView that swaps drawables by pressed state. drawableStateChanged picks focusDrawable while
 * pressed and unfocusDrawable otherwise. Setting either drawable refreshes the state so the change
 * shows at once.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with one drawable while pressed and another otherwise.
 */
public class FocusableImageView extends ImageView {
	private Drawable focusDrawable;
	private Drawable unfocusDrawable;

	public FocusableImageView(Context context) {
		super(context);
	}

	public FocusableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFocusDrawable(Drawable drawable) {
		focusDrawable = drawable;
		refreshDrawableState();
	}

	public void setUnfocusDrawable(Drawable drawable) {
		unfocusDrawable = drawable;
		refreshDrawableState();
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		Drawable d = isPressed() ? focusDrawable : unfocusDrawable;
		// A null drawable for the current state keeps the present image, and the same drawable is
		// not set again.
		if (d != null && d != getDrawable()) {
			setImageDrawable(d);
		}
	}
}
