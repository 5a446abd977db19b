package com.bridevex.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

/**
 * Pager that lays its children side by side and shows one per page, each page one pager width
 * wide. A hard fling past the first or last page wraps to the other end.
 */
public class CycleHorizontalPager extends ViewGroup {

	private boolean mFirstLayout = true;

	private int mCurrentScreen;

	private int mNextScreen = INVALID_SCREEN;

	private Scroller mScroller;

	private VelocityTracker mVelocityTracker;

	private static final int INVALID_SCREEN = -1;

	/**
	 * Velocity of a swipe (in density-independent pixels per second) to force a
	 * swipe to the next/previous screen.
	 */
	private static final int SNAP_VELOCITY_DIP_PER_SECOND = 600;

	private static final int TOUCH_STATE_REST = 0;

	private static final int TOUCH_STATE_HORIZONTAL_SCROLLING = 1;
	private static final int TOUCH_STATE_VERTICAL_SCROLLING = -1;
	private static final int TOUCH_STATE_HORIZONTAL_IN_SCROLLVIEW_SCROLLING = -2;

	private int mTouchState = TOUCH_STATE_REST;

	private static final int FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE = 4;

	private int mMaximumVelocity;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mLastMotionY;

	/**
	 * Hook called with the target screen index; does nothing here.
	 */
	public void setHScrollViewData(int newScreen) {

	}

	/**
	 * The velocity at which a fling gesture will cause us to snap to the next
	 * screen
	 */
	private int mDensityAdjustedSnapVelocity;

	/** Last seen layout width */
	private int mLastSeenLayoutWidth = -1;

	private static final int ANIMATION_SCREEN_SET_DURATION_MILLIS = 500;

	private static final int VELOCITY_UNIT_PIXELS_PER_SECOND = 1000;

	public interface OnScreenSwitchListener {
		/**
		 * Notifies listeners about the new screen. Runs after the animation
		 * completed.
		 * 
		 * @param newScreen
		 *            The new screen index.
		 * @param originScreen
		 *            The previous screen index, or -1.
		 */
		void onScreenSwitched(int newScreen, int originScreen);
	}

	private OnScreenSwitchListener mOnScreenSwitchListener;

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public CycleHorizontalPager(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public CycleHorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Sets up the scroller and touch/fling sensitivity parameters for the pager.
	 */
	private void init() {
		mScroller = new Scroller(getContext());

		// Calculate the density-dependent snap velocity in pixels
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getMetrics(displayMetrics);
		// Converts the dip/s threshold to pixels, e.g. density 2.0 gives 1200 px/s.
		mDensityAdjustedSnapVelocity = (int) (displayMetrics.density * SNAP_VELOCITY_DIP_PER_SECOND);
		final ViewConfiguration configuration = ViewConfiguration.get(getContext());
		mTouchSlop = configuration.getScaledTouchSlop();
		mTouchSlop = 50;
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// The first measure jumps straight to mCurrentScreen. Later width changes re-snap through
		// the scroller with zero duration, so a rotation never leaves the view resting between two
		// pages.
		if (mFirstLayout) {
			scrollTo(mCurrentScreen * width, 0);
			mFirstLayout = false;
		} else if (width != mLastSeenLayoutWidth) {

			// Recalculate the width and scroll to the right position to be sure
			// we're in the right place
			// in the event that we had a rotation that didn't result in an
			// activity restart.
			// Without this you can end up between two pages after a rotation.
			mNextScreen = Math.max(0, Math.min(getCurrentScreen(), getChildCount() - 1));
			// For example, page 2 of a 720 px wide pager gives newX 1440.
			int newX = width * mNextScreen;
			int delta = newX - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0, 0);
		}

		mLastSeenLayoutWidth = width;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children go left to right, each starting where the previous one ended, and GONE children
		// take no space. Snap targets use index * getWidth(), so they line up only when every page
		// is as wide as the pager.
		int childLeft = 0;
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		boolean intercept = false;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = ev.getY();
			mLastMotionX = ev.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			// With scrolling disabled, moves are never intercepted, so children keep the whole
			// gesture.
			if (!mbEnableScroll) {
				return false;
			}

			// Once a gesture is judged horizontal it stays intercepted until UP or CANCEL. Once
			// judged vertical, it is never intercepted.
			if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
				// Scroll if the user moved far enough along the X axis
				intercept = true;
				break;
			}

			if (mTouchState == TOUCH_STATE_VERTICAL_SCROLLING) {
				break;
			}

			final float x = ev.getX();
			final float y = ev.getY();
			final boolean xMoved = (int) Math.abs(x - mLastMotionX) > mTouchSlop;
			if (xMoved) {
				// interpret is a horizontal scroll only if the user has moved
				// past
				// touch slop distance.

				if (mInterceptHorizontalTouch) {
					// When the band's top is still 0, the hook is called with the current screen
					// before the band test.
					if (mHScrollViewPos == 0) {
						setHScrollViewData(mCurrentScreen);
					}
				}
				// A horizontal move that starts and stays inside the band from mHScrollViewPos to
				// mHScrollViewPos + mHScrollViewHeight is left to the child and not intercepted.
				// Outside the band the pager takes it, starting from the next move.
				if (mInterceptHorizontalTouch && y > mHScrollViewPos
						&& y < mHScrollViewPos + mHScrollViewHeight
						&& mLastMotionY > mHScrollViewPos
						&& mLastMotionY < mHScrollViewPos + mHScrollViewHeight) {
					mTouchState = TOUCH_STATE_HORIZONTAL_IN_SCROLLVIEW_SCROLLING;
					mLastMotionY = y;
				} else {
					mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
					mLastMotionX = x;
				}
			}

			// Checked after the horizontal test, so a move past slop on both axes ends as
			// vertical. In the band state mLastMotionY was just reset, so this stays false there.
			final boolean yMoved = (int) Math.abs(y - mLastMotionY) > mTouchSlop;
			if (yMoved) {
				mTouchState = TOUCH_STATE_VERTICAL_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_REST;
			break;
		default:
			break;
		}

		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Stops a running snap where it is, so a new touch catches the page mid-flight.
			if (!mScroller.isFinished()){
                mScroller.abortAnimation();
            }
			mLastMotionX = x;
			if (mScroller.isFinished()) {
				mTouchState = TOUCH_STATE_REST;
			} else {
				mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			final boolean xMoved = (int) Math.abs(x - mLastMotionX) > mTouchSlop;
			if (xMoved) {
				// Scroll if the user moved far enough along the X axis
				mTouchState = TOUCH_STATE_HORIZONTAL_SCROLLING;
			}
			if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {
				// Scroll to follow the motion event
				final int deltaX = (int) (mLastMotionX - x);
				mLastMotionX = x;
				int scrollX = getScrollX();
				
				// Dragging toward earlier pages follows the finger only while more than one width
				// lies to the left. At exactly one width it jumps back 15% of a width, e.g. 108 px
				// at width 720.
				if (deltaX < 0) {
					if (scrollX > getWidth()) {
						scrollBy(Math.max(-scrollX, deltaX), 0);
					}
					else if(scrollX == getWidth()){
						scrollBy((int)-(getWidth() * 0.15), 0);
					}
				} else if (deltaX > 0) {
					// Content still to the right of the visible edge. For example, 3 pages of 720
					// px at scrollX 0 gives 2160 - 0 - 720 = 1440.
					final int availableToScroll = getChildAt(getChildCount() - 1).getRight()
							- scrollX - getWidth();
					if (availableToScroll > getWidth()) {
						scrollBy(Math.min(availableToScroll, deltaX), 0);
					}
					else if(availableToScroll == getWidth()){
						scrollBy((int)(getWidth() * 0.15), 0);
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_HORIZONTAL_SCROLLING) {

				final VelocityTracker velocityTracker = mVelocityTracker;
				velocityTracker.computeCurrentVelocity(VELOCITY_UNIT_PIXELS_PER_SECOND,
						mMaximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();

				// Positive velocity means the finger moved right, so the previous page is shown. A
				// fling moves at most one page. At the ends it wraps with a fixed 1000 ms
				// animation.
				if (velocityX > mDensityAdjustedSnapVelocity && mCurrentScreen > 0) {
					// Fling hard enough to move left.
					// Don't fling across more than one screen at a time.
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -mDensityAdjustedSnapVelocity
						&& mCurrentScreen < getChildCount() - 1) {
					// Fling hard enough to move right
					// Don't fling across more than one screen at a time.
					snapToScreen(mCurrentScreen + 1);
				}

				else if (velocityX > mDensityAdjustedSnapVelocity && mCurrentScreen == 0) {
					// Fling left from the first screen: wrap around to the last one
					snapToScreen(getChildCount() - 1, 1000);
				} else if (velocityX < -mDensityAdjustedSnapVelocity
						&& mCurrentScreen == getChildCount() - 1) {
					// Fling right from the last screen: wrap around to the first one
					snapToScreen(0, 1000);
				}

				else {
					// Release was too slow to count as a fling, so the resting position decides
					// the page.
					snapToDestination();
				}

				// The tracker is released only here. After other gestures it is kept and reused by
				// the next one.
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		// Always consumes, so the later MOVE and UP events keep arriving here.
		return true;
	}

	/*
	 * According to the position of current layout scroll to the destination
	 * page.
	 */
	private void snapToDestination() {

		final int screenWidth = getWidth();
		int scrollX = getScrollX();
		int whichScreen = mCurrentScreen;

		int delta = scrollX - mCurrentScreen * screenWidth;

		// Moves one page only when dragged more than a quarter width past the current page, e.g.
		// 180 px at width 720. Never wraps at the ends.
		if (delta < 0 && mCurrentScreen != 0 && screenWidth / FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE < -delta) {
			whichScreen--;
		} else if (delta > 0 && mCurrentScreen + 1 != getChildCount()
				&& screenWidth / FRACTION_OF_SCREEN_WIDTH_FOR_SWIPE < delta) {
			whichScreen++;
		}
		snapToScreen(whichScreen);
	}

	/*
	 * Snap to the screen by index
	 * 
	 * @param whichScreen
	 */
	private void snapToScreen(int whichScreen) {
		snapToScreen(whichScreen, -1);
	}

	private void snapToScreen(int whichScreen, int setduration) {
		// A negative duration means it scales with distance: 360 px of a 720 px width takes 250
		// ms, and a full page takes 500 ms.
		mNextScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		final int newX = mNextScreen * getWidth();
		final int delta = newX - getScrollX();
		if (setduration < 0) {
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					(int) (((float) Math.abs(delta) / getWidth()) * ANIMATION_SCREEN_SET_DURATION_MILLIS));
		} else {
			mScroller.startScroll(getScrollX(), 0, delta, 0, setduration);
		}
		setHScrollViewData(mNextScreen);

		invalidate();
	}

	/**
	 * This method must be called to make the scroll more smooth
	 */
	@Override
	public void computeScroll() {
		// Keeps scrolling while the animation runs. When it ends, mNextScreen is committed and the
		// listener told exactly once, because INVALID_SCREEN marks nothing pending.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			int oldScreen = mCurrentScreen;
			mCurrentScreen = Math.max(0, Math.min(mNextScreen, getChildCount() - 1));

			if (mOnScreenSwitchListener != null) {
				mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen, oldScreen);
			}
			mNextScreen = INVALID_SCREEN;
		}
	}

	/**
	 * Return the current screen.
	 * 
	 * @return The index of the currently visible screen.
	 */
	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	/**
	 * Sets the current screen.
	 * 
	 * @param currentScreen
	 *            The new screen.
	 * @param noAnimation
	 *            true to animate the transition, false to jump directly
	 */
	public void setCurrentScreen(final int currentScreen, boolean noAnimation) {
		// Clamped and stored before any movement, so getCurrentScreen returns the target at once.
		// The listener receives -1 as the origin.
		mCurrentScreen = Math.max(0, Math.min(currentScreen, getChildCount() - 1));

		if (noAnimation) {
			snapToScreen(currentScreen, ANIMATION_SCREEN_SET_DURATION_MILLIS);
			mNextScreen = INVALID_SCREEN;
		} else {
			scrollTo(mCurrentScreen * getWidth(), 0);
		}
		if (mOnScreenSwitchListener != null) {
			mOnScreenSwitchListener.onScreenSwitched(mCurrentScreen, -1);
		}
		invalidate();
	}

	/**
	 * Registers the listener notified when the screen changes.
	 * 
	 * @param onScreenSwitchListener
	 */
	public void setOnScreenSwitchListener(OnScreenSwitchListener onScreenSwitchListener) {
		mOnScreenSwitchListener = onScreenSwitchListener;
	}

	private int mHScrollViewHeight = 0;
	private int mHScrollViewPos = 0;
	private boolean mInterceptHorizontalTouch = true;

	private boolean mbEnableScroll = true;

	public void setInterceptHorizontalTouch(boolean bInterceptHorizontalTouch) {
		mInterceptHorizontalTouch = bInterceptHorizontalTouch;
	}

	public void setEnableHScroll(boolean bEnableScroll) {
		mbEnableScroll = bEnableScroll;
	}

}
