/*
 * Shows one guide overlay over a target view and keeps it aligned while the target moves.
 * setGuideView must be called before show. show attaches the guide hidden, schedules a 5-second
 * auto-dismiss through performClick, and registers a global-layout listener on the target. The
 * listener positions the guide on the first layout pass and again whenever the target's window
 * location changes. A click, real or simulated, notifies the optional GuideClickListener, cancels
 * pending callbacks, removes the layout listener and hides the layout.
 */
package com.bridevex.birdmap.guide;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;

import com.bridevex.birdmap.util.WindowHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;

public class FloateSingleGuide {
	BaseActivity mActivity;
	AbsoluteLayout mLayout;
	View.OnClickListener mOnClickListener;
	ArrayList<GuidItem> guidList = new ArrayList<GuidItem>();
	Handler mHandler;
	GuidItem mCurItem;
	/**
	 * Number of placements done for the current show; 0 means the guide has not been positioned
	 * yet.
	 */
	int mGLayoutCount = 0;
	/**
	 * Target window location used for the latest placement; compared on each layout pass to detect
	 * movement.
	 */
	int[] mLocationfrist;
	public interface GuideClickListener {
		public void onClickListener();
	}

	GuideClickListener mGuidClickListener;

	ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

	public FloateSingleGuide(BaseActivity mActivity, AbsoluteLayout mLayout) {
		this.mActivity = mActivity;
		this.mLayout = mLayout;
		// mClickListener is a field initializer, so it already holds its listener when the
		// constructor body runs.
		this.mLayout.setOnClickListener(mClickListener);
		mHandler = new Handler();
	}

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// 用户的点击时间回调
			if (mGuidClickListener != null) {
				mGuidClickListener.onClickListener();

			}
			// Clears the pending auto-dismiss, so a real click is not followed by a second
			// simulated one.
			mHandler.removeCallbacksAndMessages(null);
			// Stops repositioning once the guide is dismissed.
			removeSingleMoveItem();
			mLayout.setVisibility(View.GONE);
		}
	};

	public void setGuideView(View dest, View guid, int guidid) {
		mCurItem = new GuidItem();
		mCurItem.dest = dest;
		mCurItem.guid = guid;
		mCurItem.guidid = guidid;
	}

	public void show() {
		final View guideView = mCurItem.guid;
		mLayout.removeAllViews();
		mLayout.addView(guideView);
		guideView.setVisibility(View.INVISIBLE);
		mLayout.setVisibility(View.INVISIBLE);
		// Removes the listener left by an earlier show, so only one listener repositions the
		// guide.
		if (mCurItem != null && mCurItem.dest != null
				&& mGlobalLayoutListener != null) {
			mCurItem.dest.getViewTreeObserver().removeGlobalOnLayoutListener(
					mGlobalLayoutListener);
		}
		// Reset so the first layout pass after this show always positions the guide.
		mGLayoutCount = 0;
		// 增加用户没点击的默认处理
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mLayout != null)
					mLayout.performClick();
			}
		}, 5000L);

		mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int han = WindowHelper.getStatusBarHeight(mActivity);
				View v = mCurItem.guid.findViewById(mCurItem.guidid);
				int h1 = mCurItem.dest.getMeasuredHeight();
				int w1 = mCurItem.dest.getMeasuredWidth();
				int h = v.getMeasuredHeight();
				int w = v.getMeasuredWidth();
				// A new array on each pass keeps mLocationfrist, which holds a reference, from
				// being overwritten before the comparison.
				int[] location = new int[2];
				mCurItem.dest.getLocationInWindow(location);
				// On the first pass the stored location equals the current one, but mGLayoutCount
				// is 0, so the condition below still holds.
				if (mGLayoutCount == 0) {
					mLocationfrist = location;
				}
				// only reposition on the first layout or when the target has moved
				if (!(mLocationfrist[0] == location[0]
						&& location[1] == mLocationfrist[1] && mGLayoutCount > 0)) {
					// Unlike FloateGuide there is no half-size shift; only the centring and the
					// clamp to 0 apply.
					mGLayoutCount++;
					mLocationfrist = location;
					int y = location[1];
					int x = location[0];
					y = y + (h1 - h) / 2 - v.getTop() - han;
					x = x + (w1 - w) / 2 - v.getLeft();
					if (x < 0)
						x = 0;
					if (y < 0)
						y = 0;
					AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
							AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
					mCurItem.guid.setLayoutParams(lp);
					mCurItem.guid.setVisibility(View.VISIBLE);
					mLayout.setVisibility(View.VISIBLE);
				}
			}
		};
		mCurItem.dest.getViewTreeObserver().addOnGlobalLayoutListener(
				mGlobalLayoutListener);

	}

	private void removeSingleMoveItem() {

		if (mCurItem != null && mCurItem.dest != null
				&& mGlobalLayoutListener != null) {
			mCurItem.dest.getViewTreeObserver().removeGlobalOnLayoutListener(
					mGlobalLayoutListener);
		}
	}

	public void setGuidClickListener(GuideClickListener mGuidClickListener) {
		this.mGuidClickListener = mGuidClickListener;
	}

}
