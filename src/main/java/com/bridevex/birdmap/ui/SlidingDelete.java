/*
 * Row layout that slides its content left to show a delete menu 400 px wide. The owner passes
 * touch events to onSwipe. While the finger moves, the view scrolls with it. On release, a
 * Scroller animates it fully open or fully closed, and isMenuShowing records which. computeScroll
 * moves the view one step per frame until the animation ends, and smoothCloseMenu closes an open
 * menu.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bridevex.birdmap.R;
import com.bridevex.birdmap.ui.util.BaseTools;

/**滑动显示删除菜单的布局*/
public class SlidingDelete extends RelativeLayout{

	/**
	 * Drives the open and close animations. Positions are scrollX values, and positive values
	 * shift the content left.
	 */
	private Scroller mScroller;
	/** 整个屏幕的宽度 */
	private int mScreenWidth;
	/** 菜单的宽度 */
	private int mMenuWidth;
	/** 手指点击下去的x坐标 */
	private int downX;
	/** 手指移动的x坐标 */
	private int moveX;
	/**
	 * Signed finger travel since ACTION_DOWN, negative for a left swipe. It is kept between
	 * events, so ACTION_UP uses the value from the last move.
	 */
	private int scrollX;
	/** 菜单是否正在显示 */
	private boolean isMenuShowing;
	public SlidingDelete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public SlidingDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public SlidingDelete(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context){
		mScroller = new Scroller(context);
		// Inflated without a parent, then added with MATCH_PARENT on both axes.
		View content = LayoutInflater.from(context).inflate(R.layout.listview_sliding_item, null);
		mScreenWidth = BaseTools.getWindowWidth(context);
		this.setBackgroundColor(Color.argb(0, 0, 0, 0));
		// A fixed 400 px, not scaled by screen density.
		mMenuWidth = 400;
		// 内容布局
		LayoutParams contentParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(content,contentParams);
	}

	/**
	 * Always returns true, so the caller can report the event as consumed.
	 */
	public boolean onSwipe(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = (int) event.getX();
			scrollX = moveX - downX;
			int left = downX;
			int right = moveX;
			// A left swipe while closed makes the content follow the finger with scrollTo(|dx|);
			// for example, down at 500 and move to 350 gives dx −150 and scroll 150. Once the view
			// has scrolled the full menu width, dx is clamped to −400.
			if(scrollX < 0){//左滑
				if(Math.abs(getScrollX())>=mMenuWidth ){
					scrollX = -mMenuWidth;
				}
				if(!isMenuShowing){
					scrollTo(Math.abs(scrollX), 0);
				}
			}else{//右滑
					// On a right swipe, an open menu follows the finger back with scrollTo(400 −
					// dx), so dx 100 gives scroll 300. A view already at scroll 0 or less is held
					// at 0.
					if(getScrollX()<=0){
						scrollTo(0, 0);
					}
					if(isMenuShowing){
						scrollTo(mMenuWidth - scrollX , 0);// 使菜单跟随手指移动
					}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Releasing after a left swipe opens the menu if the view has scrolled at least a
			// sixth of its width (66 px for 400), and otherwise snaps it back, both over 300 ms.
			// startScroll takes a distance, so the target is mMenuWidth or 0.
			if(scrollX < 0){//左滑
				if (Math.abs(getScrollX()) >= (mMenuWidth/6)) {
					isMenuShowing = true;
					startScrollAnim(getScrollX(), mMenuWidth - getScrollX(), 300);
				} else {
					isMenuShowing = false;
					startScrollAnim(getScrollX(), -getScrollX(), 300);
				}
			}else
					if(isMenuShowing){
						// Releasing after a right swipe on an open menu closes it if at most half
						// the width (200 px) is still shown, and otherwise reopens it, over 200
						// ms.
						if (Math.abs(getScrollX()) <= (mMenuWidth/2)) {
							isMenuShowing = false;
							startScrollAnim(getScrollX(), -getScrollX(), 200);
						} else {
							isMenuShowing = true;
							startScrollAnim(getScrollX(), mMenuWidth - getScrollX(), 200);
						}
					}else
						if(scrollX > 0 && isMenuShowing){
							startScrollAnim(getScrollX(), getScrollX(), 65);
						}
			break;
		}
		return true;
	}
	
	public boolean isOpen(){
		return isMenuShowing;
	}
	
	/**
	 * distanceX is relative to startX. postInvalidate schedules a redraw, which makes
	 * computeScroll start stepping.
	 */
	private void startScrollAnim(int startX, int distanceX, int duration) {
		mScroller.startScroll(startX, 0, distanceX, 0, duration);
		postInvalidate();
	}
	@Override
	public void computeScroll() {
		// Each frame jumps to the scroller's current position and asks for another redraw, until
		// computeScrollOffset returns false.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
	/** 菜单是否正在显示 */
	public boolean isMenuShowing() {
		return isMenuShowing;
	}

	/** 平滑关闭菜单 */
	public void smoothCloseMenu() {
		// Does nothing if the menu is already closed. The flag is cleared at once, before the 300
		// ms animation ends.
		if (isMenuShowing) {
			startScrollAnim(getScrollX(), -getScrollX(), 300);
			isMenuShowing = false;
		}

	}
}
