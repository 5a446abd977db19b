/*
 * Pages horizontally through its children, laid side by side, using finger drags, flings and
 * programmatic jumps, and reports each finished page change to an OnScreenSwitchListener.
 * onInterceptTouchEvent uses slop distances to sort a gesture into a horizontal page drag, a
 * vertical scroll, or a horizontal drag inside a band that is left to a child. onTouchEvent then
 * moves the content and, on release, picks a target page. snapToScreen records that target in
 * mNextScreen and starts the Scroller. computeScroll applies the Scroller's position each frame
 * and, once it finishes, makes the target current and notifies the listener.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Scroller;

import com.bridevex.minimap.widget.CycleHorizontalPager;

public class PathCycleHorizontalPager extends CycleHorizontalPager {

	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_VERTICAL_SCROLLING = -1;
	private static final int TOUCH_STATE_HORIZONTAL_IN_SCROLLVIEW_SCROLLING = -2;
	private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;
	private static final int ANIMATION_SCREEN_SET_DURATION_MILLIS = 500;
	/**
	 * A slow drag changes page only if it travels more than the width divided by this value, for
	 * example 270 px on a 1080 px pager.
	 */
	private static final int FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE = 4;

	private static final int VELOCITY_UNIT_PIXELS_PER_SECOND = 1000;
	private static final int SNAP_VELOCITY_DIP_PER_SECOND = 600;
	private boolean mFirstLayout = true;

	private int mCurrentScreen;
	/**
	 * Target page of a running snap; INVALID_SCREEN means no switch is pending.
	 */
	private int mNextScreen = INVALID_SCREEN;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;

	private int mTouchState = TOUCH_STATE_REST;

	private int mTouchSlop;
	private int mMaximumVelocity;
	private float mLastMotionX;
	private float mLastMotionY;
	private int mLastSeenLayoutWidth = -1;
	private int mDensityAdjustedSnapVelocity;
	
	/**
	 * Top and height of the vertical band where horizontal drags are left to a child view while
	 * mInterceptHorizontalTouch is on.
	 */
	private int mHScrollViewPos = 0;
	private int mHScrollViewHeight = 0;
	private boolean mInterceptHorizontalTouch = true;
	private OnScreenSwitchListener mOnScreenSwitchListener;
	/**
	 * Direction of the last fling; slow drags, width changes and setCurrentScreen leave it
	 * unchanged.
	 */
	private boolean mIsScrollNextItem = true;
	
	private boolean mbEnableScroll = true;
	
	public PathCycleHorizontalPager(Context context) {
		super(context);
		init();
	}

	public PathCycleHorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		final DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(metrics);
		// Scales the snap threshold to screen density; for example, a density of 2.0 gives 1200
		// px/s.
		mDensityAdjustedSnapVelocity = (int) (metrics.density * SNAP_VELOCITY_DIP_PER_SECOND);
		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mTouchSlop = 50;
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		MeasureSpec.getMode(widthMeasureSpec);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// The first measure jumps straight to the current page. A later width change re-aims the
		// scroll at the same page with a zero-length Scroller run, and because mNextScreen is set,
		// computeScroll then reports that page to the listener.
		if (mFirstLayout) {
			scrollTo(mCurrentScreen * width, 0);
			mFirstLayout = false;
		} else if (width != mLastSeenLayoutWidth) {
			final int newX = width;
			mNextScreen = Math
					.max(0, Math.min(getCurrentScreen(), getChildCount() - 1));

			int newScrollX = mNextScreen * newX;
			int dX = newScrollX - getScrollX();
			mScroller.startScroll(getScrollX(), 0, dX, 0, 0);
		}
		mLastSeenLayoutWidth = width;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		final int childCount = getChildCount();
		int childLeft = 0;
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			if(mbEnableScroll == false) return false; // 禁止横向滑动时不拦截
			// Only a gesture already classed as horizontal on an earlier move is intercepted, so
			// the pager takes over from the move after the one that first crosses the slop.
			if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
				intercept = true;
				break;
			}
			if (mTouchState == TOUCH_STATE_VERTICAL_SCROLLING) {
				break;
			}
			final float x = ev.getX();
			final float y = ev.getY();

			final int xDiff = (int) Math.abs(x - mLastMotionX);
			boolean xMoved = xDiff > mTouchSlop;
			if (xMoved) {
				if(mInterceptHorizontalTouch && mHScrollViewPos == 0)
					setHScrollViewData(mCurrentScreen);
				// A drag that starts and stays inside the band is left to the child.
				if (mInterceptHorizontalTouch
						&& y > mHScrollViewPos
						&& y < (mHScrollViewPos + mHScrollViewHeight)
						&& mLastMotionY > mHScrollViewPos
						&& mLastMotionY < (mHScrollViewPos + mHScrollViewHeight)) {
					mTouchState = TOUCH_STATE_HORIZONTAL_IN_SCROLLVIEW_SCROLLING;
					mLastMotionY = y;
				} else {
					mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
					mLastMotionX = x;
				}
			}

			// This check comes after the horizontal one, so a move past both slops ends up
			// vertical, and the pager ignores the rest of that gesture until UP or CANCEL.
			final int yDiff = (int) Math.abs(y - mLastMotionY);
			boolean yMoved = yDiff > mTouchSlop;
			if (yMoved) {
				mTouchState = TOUCH_STATE_VERTICAL_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mLastMotionX = ev.getX();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			if (mScroller.isFinished()) {
				mTouchState = TOUCH_STATE_REST;
			} else {
				mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - mLastMotionX);
			boolean xMoved = xDiff > mTouchSlop;
			if (xMoved) {
				mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
			}
			if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
				final int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				final int scrollX = getScrollX();

				// Dragging right follows the finger only while more than one page width of scroll
				// remains; Math.max keeps scrollX from going below 0. At exactly one width it
				// jumps by 15% instead, for example 162 px on a 1080 px pager.
				if (deltaX < 0) {
					if (scrollX > getWidth()) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					} else if (scrollX == getWidth()) {
						scrollBy(-(int) (getWidth()*0.15), 0);
					}
				} else if (deltaX > 0) {
					// Space left before the last child's right edge reaches the view's right edge;
					// with three 1080 px pages and scrollX 1080 this is 1080, which triggers the
					// 15% nudge.
					final int availableToScroll = getChildAt(
							getChildCount() - 1).getRight()
							- scrollX - getWidth();
					if (availableToScroll > getWidth()) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					} else if (availableToScroll == getWidth()) {
						scrollBy((int) (getWidth()*0.15), 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker
						.computeCurrentVelocity(VELOCITY_UNIT_PIXELS_PER_SECOND,
								mMaximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				// A positive velocity means the finger moved right, so a fast fling goes to the
				// previous page and a fast negative one goes to the next. A fast fling at either
				// end starts no snap, and slower releases snap by distance.
				if (velocityX > mDensityAdjustedSnapVelocity && mCurrentScreen > 0) {
					mIsScrollNextItem = false;
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -mDensityAdjustedSnapVelocity && mCurrentScreen < getChildCount() - 1) {
					mIsScrollNextItem = true; // 滑动
					snapToScreen(mCurrentScreen + 1);
				} else if((velocityX > mDensityAdjustedSnapVelocity && mCurrentScreen == 0)
						|| (velocityX < -mDensityAdjustedSnapVelocity && mCurrentScreen == getChildCount()-1))
				{
					//do nothing
				}else {
					snapToDestination();
				}
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			final int previousScreen = mCurrentScreen;
			mCurrentScreen = Math.max(0,
					Math.min(mNextScreen, getChildCount() - 1));
			if (mOnScreenSwitchListener != null)
			{
				// 2: 滑向下一项, 3: 滑向上一项
				int whichCall = mIsScrollNextItem ? 2 : 3;
				mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen,whichCall);
			}
			mNextScreen = INVALID_SCREEN;
		}
	}

	@Override
	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	@Override
	public void setCurrentScreen(int currentScreen, boolean animate) {
		mCurrentScreen = Math.max(0,
				Math.min(currentScreen, getChildCount() - 1));
		// The animated path clears mNextScreen at once, so computeScroll does not notify a second
		// time; the listener is called directly below on both paths.
		if (animate) {
			snapToScreen(currentScreen,
					ANIMATION_SCREEN_SET_DURATION_MILLIS);
			mNextScreen = INVALID_SCREEN;
		} else {
			scrollTo(mCurrentScreen * getWidth(), 0);
		}
		if (mOnScreenSwitchListener != null)
		{
			int whichCall = mIsScrollNextItem ? 2 : 3;
			mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen,whichCall);
		}
		invalidate();
	}
	
	@Override
	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		mOnScreenSwitchListener = onScreenSwitchListener;
	}

	private void snapToDestination() {
		final int screenWidth = getWidth();
		final int whichScreen = mCurrentScreen;
		// Distance dragged from the current page: with width 1080 on page 1, scrollX 1400 gives
		// 320, which is more than 270, and moves to page 2, while 1300 gives 220 and returns to
		// page 1.
		final int deltaX = getScrollX() - (whichScreen * screenWidth);
		if ((deltaX < 0) && (mCurrentScreen != 0)
				&& (screenWidth / FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE < -deltaX)) {
			snapToScreen(mCurrentScreen - 1);
		} else if ((deltaX > 0)
				&& (mCurrentScreen + 1 != getChildCount())
				&& (screenWidth / FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE < deltaX)) {
			snapToScreen(mCurrentScreen + 1);
		} else {
			snapToScreen(mCurrentScreen);
		}
	}

	private void snapToScreen(int whichScreen) {
		snapToScreen(whichScreen, INVALID_SCREEN);
	}

	/**
	 * The second argument acts as a duration in milliseconds. A negative value scales 500 ms by
	 * the fraction of a page left to travel, so 540 px of a 1080 px page gives 250 ms. The values
	 * 1 and 2 select the fixed distances below, and any other value is used as given.
	 */
	private void snapToScreen(int whichScreen, int velocity) {
		mNextScreen = Math.max(0,
				Math.min(whichScreen, getChildCount() - 1));
		final int newX = mNextScreen * getWidth();
		final int delta = newX - getScrollX();

		if (velocity < 0) {
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					(int) (Math.abs(delta) / (float) getWidth() * ANIMATION_SCREEN_SET_DURATION_MILLIS));
		} else if (velocity == 1) {
			mScroller.startScroll(getScrollX(), 0, -getWidth(), 0);
		} else if (velocity == 2) {
			mScroller.startScroll(getScrollX(), 0, delta + getWidth(), 0);
		} else {
			mScroller.startScroll(getScrollX(), 0, delta, 0, velocity);
		}
		setHScrollViewData(mNextScreen);
		invalidate();
	}
	
	@Override
	public void setHScrollViewData(int screen){
	}
	
	@Override
	public void setInterceptHorizontalTouch(boolean interceptHorizontalTouch) {
		mInterceptHorizontalTouch = interceptHorizontalTouch;
	}
	
	@Override
	public void setEnableHScroll(boolean bEnableScroll) {
		mbEnableScroll = bEnableScroll;
	}
	
}
