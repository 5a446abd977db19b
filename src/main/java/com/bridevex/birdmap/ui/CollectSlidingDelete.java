/*
 * A list row that slides sideways to uncover its second child. onLayout places the children side
 * by side from x = 0, so the second child starts past the row's right edge. Dragging scrolls the
 * content left, up to that child's measured width. On release or cancel, the row snaps fully open
 * or fully closed depending on whether it was past half that width. The background switches to a
 * pressed drawable on touch-down and back on release or cancel. setIsScroll(false) turns dragging
 * off.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.bridevex.birdmap.R;

/**
 * 可横向滑动露出第二个子视图的列表项布局
 */
public class CollectSlidingDelete extends LinearLayout {

	private Scroller mScroller;
	private float mLastMotionX;
	private float downX;
	/**
	 * Pixels moved since the previous move event; it is positive when the finger moves left, which
	 * opens the row further.
	 */
	private int deltaX;
	/**
	 * The maximum scroll offset, taken from the second child's measured width; it stays 0 when
	 * there are fewer than two children.
	 */
	private int back_width;

	boolean mIsScroll = true;
	
	public CollectSlidingDelete(Context context) {
		super(context);
		init(context);
	}

	public CollectSlidingDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setIsScroll(boolean scroll) {
		mIsScroll = scroll;
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
	}

	@Override
	public void computeScroll() {
		// Moves the scroll offset one step per frame while a Scroller animation is running, and
		// asks for another frame until it finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// Only index 1 matters, since it is the child revealed by sliding.
			if (i == 1) {
				back_width = getChildAt(i).getMeasuredWidth();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundDrawable(getContext().getResources().getDrawable(
					R.drawable.listview_backgroud_grey_black));

			mLastMotionX = x;
			downX = x;
			break;

		case MotionEvent.ACTION_CANCEL:
			setBackgroundDrawable(getContext().getResources().getDrawable(
					R.drawable.listview_back_no_white));

			// Snaps to the nearer end: with back_width 200, scrollX 120 opens the row to 200 and
			// scrollX 80 closes it to 0.
			if (getScrollX() > back_width / 2) {
				scrollTo(back_width, 0);
			} else {
				scrollTo(0, 0);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsScroll) {
				break;
			}

			// With mLastMotionX 300 and x 280, deltaX is 20. From scrollX 190 with back_width 200,
			// the target 210 is out of range, so the row is clamped to 200.
			deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			int startX = getScrollX();
			if (startX + deltaX > 0 && startX + deltaX < back_width) {
				scrollBy(deltaX, 0);
			} else {
				if (startX + deltaX > back_width) {
					scrollTo(back_width, 0);
				} else if (startX + deltaX < 0) {
					scrollTo(0, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			setBackgroundDrawable(getContext().getResources().getDrawable(
					R.drawable.listview_back_no_white));
			// With dragging off, a movement under 5 px returns false before any snapping, so the
			// event is left unconsumed.
			if (!mIsScroll && Math.abs(x - downX) < 5) {
				return false;
			} else if (getScrollX() > back_width / 2) {
				scrollTo(back_width, 0);
			} else {
				scrollTo(0, 0);
			}

			// When dragging is on, a tap under 5 px still snaps first and then returns false,
			// leaving the tap unconsumed. Longer drags are consumed.
			if (Math.abs(x - downX) < 5) {
				return false;
			} else {
				break;
			}

		default:
			break;
		}
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		final int childCount = getChildCount();
		// Padding is ignored and layout starts at 0, so the second child sits beyond the visible
		// width until the row is scrolled.
		int childLeft = 0;
		for (int i = 0; i < childCount; i++) {
			final View childR = getChildAt(i);
			if (childR.getVisibility() != GONE) {
				final int childWidthR = childR.getMeasuredWidth();
				childR.layout(childLeft, 0, childLeft + childWidthR,
						childR.getMeasuredHeight());
				childLeft += childWidthR;
			}
		}
	}

	public void resetPosition() {
		scrollTo(0, 0);		
	}
}
