/*
 * Shows one of three background images according to a status value: normal, pressed (focus) or
 * disabled. Touch down and up switch between normal and pressed unless the status is disabled,
 * setButtonStatus lets callers set the status directly, and setButtonID applies the image for the
 * current status.
 */
package com.bridevex.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

/**
 * 用于将ImageView作为Button的转化
 */
public class StatusImageView extends ImageButton {

	public static int BTN_STATUS_NORMAL = 0;
	public static int BTN_STATUS_FOCUS = 1;
	public static int BTN_STATUS_DISABLE = 2;

	private int mButtonStatus, mNormalID = 0, mFocusID = 0, mDisableID = 0;

	public StatusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A disabled button keeps its image on touch, but the event still reaches ImageButton, so
	 * click handling is not blocked here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mButtonStatus != BTN_STATUS_DISABLE) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mButtonStatus = BTN_STATUS_FOCUS;
				setButtonID();
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				mButtonStatus = BTN_STATUS_NORMAL;
				setButtonID();
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * 设置控件的背景资源 参数：三种状态下的资源ID。
	 */
	public void setButtonImage(int nRIDNormal, int nRIDFocus, int nRIDDisable) {
		mNormalID = nRIDNormal;
		mFocusID = nRIDFocus;
		mDisableID = nRIDDisable;
		setButtonID();
	}

	/**
	 * 设置Button的状态。 参数：正常、焦点、禁用，三种
	 */
	public int setButtonStatus(int nStatusIn) {
		// Returns the previous status; the image is reapplied only when the status actually
		// changes.
		int nStatusOld = mButtonStatus;
		mButtonStatus = nStatusIn;
		if (nStatusOld != mButtonStatus)
			setButtonID();
		return nStatusOld;
	}

	public int getButtonStatus() {
		return mButtonStatus;
	}

	/**
	 * 根据三种状态的资源id及当前状态设置当前Button的显示。
	 */
	private void setButtonID() {
		// A resource ID of 0, the value before setButtonImage, clears the background; disabled
		// falls back to the normal image when no disabled image was given.
		if (mButtonStatus == BTN_STATUS_NORMAL) {
			setBackgroundResource(mNormalID);
		} else if (mButtonStatus == BTN_STATUS_FOCUS) {
			setBackgroundResource(mFocusID);
		} else if (mButtonStatus == BTN_STATUS_DISABLE) {
			if (mDisableID == 0)
				setBackgroundResource(mNormalID);
			else
				setBackgroundResource(mDisableID);
		}
	}
}
