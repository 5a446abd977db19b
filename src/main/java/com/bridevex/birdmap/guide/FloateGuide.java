/*
 * Steps through a queue of guide overlays, placing each one over its target view inside an
 * AbsoluteLayout. addView registers a target, a guide view and the id of the anchor child inside
 * that guide. show displays the first item and starts a 30-second timer. Each click on the layout,
 * or the timer firing performClick, shows the next item and restarts the timer. After the last
 * item the next click hides the layout. Placement waits for the target's pre-draw, when its
 * measured size and window location are available.
 */
package com.bridevex.birdmap.guide;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;

import com.bridevex.birdmap.util.WindowHelper;
import com.bridevex.minimap.base.LocationActivity;

import java.util.ArrayList;

public class FloateGuide {
	LocationActivity mActivity;
	AbsoluteLayout mLayout;
	View.OnClickListener mOnClickListener;
	/**
	 * Items in the order addView accepted them.
	 */
	ArrayList<GuidItem> guidList=new ArrayList<GuidItem>();
	Handler mHandler;
	private final static  long MTIME=  30000L;
	/**
	 * Index of the next item to show; showGuide increments it as soon as it schedules placement.
	 */
	private int curindex=0;
	GuidItem curitem;
	public FloateGuide(LocationActivity mActivity,AbsoluteLayout mLayout)
	{
		this.mActivity=mActivity;
		this.mLayout=mLayout;
		mHandler= new Handler();
		initOnClick();
	}
	
	public void addView(View dest,View guid,int guidid)
	{
		// Ignores the call when an argument is null or zero, when the anchor id is absent from the
		// guide, or when the target is already registered.
		if(guid!=null&&dest!=null&&guidid!=0)
		{
			if(guid.findViewById(guidid)==null)
				return;
			for(GuidItem item:guidList)
			{
				if(item.dest.equals(dest))
					return;
			}
			GuidItem item=new GuidItem();
			item.dest=dest;
			item.guid=guid;
			item.guidid=guidid;
			guidList.add(item);
		}
	}
	
	public void initOnClick()
	{
		mOnClickListener=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While items remain, shows the next and restarts the timer; otherwise hides the
				// layout and leaves the timer unrestarted, so the sequence ends.
				if (curindex < guidList.size()) {
					showGuide();

					startTimer();

					return;
				}

				mLayout.setVisibility(View.GONE);
			}
		};
		mLayout.setOnClickListener(mOnClickListener);
	}

	public synchronized void show()
	{
		// Acts only before the first item is shown; once curindex has advanced, calling show again
		// does nothing.
		if((curindex==0)&&guidList.size()!=0)
		{
			showGuide();
			startTimer();
			return;
		}
	}
	private void showGuide()
	{
		curitem = guidList.get(curindex);
		final View guideView= curitem.guid;
		mLayout.removeAllViews();
		mLayout.addView(guideView);
		// Guide and layout stay invisible until onPreDraw has positioned them, so the guide is
		// never drawn at a stale position.
		guideView.setVisibility(View.INVISIBLE);
		mLayout.setVisibility(View.INVISIBLE);
		curitem.dest.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				int han=WindowHelper.getStatusBarHeight(mActivity);
				View v=guideView.findViewById(curitem.guidid);
				int h1=curitem.dest.getMeasuredHeight();
				int w1=curitem.dest.getMeasuredWidth();
				int h=v.getMeasuredHeight();
				int w=v.getMeasuredWidth();
				int[] location=new int[2];
				curitem.dest.getLocationInWindow(location);
				
				// The listener removes itself, so placement runs once per showGuide call.
				curitem.dest.getViewTreeObserver().removeOnPreDrawListener(this);
				int y=location[1];
				int x=location[0];
				// Centres the anchor over the target in layout coordinates. Example: target at
				// (100,400) sized 200x80, anchor 40x40 at left 10 and top 20 in the guide, status
				// bar 50: y = 400+(80-40)/2-20-50 = 350 and x = 100+(200-40)/2-10 = 170.
				y=y+(h1-h)/2-v.getTop()-han;
				x=x+(w1-w)/2-v.getLeft();
                
				if(y<0)
					y=0;
				if(x<0)
					x=0;
				// Shifts after clamping, so x can end up below zero. In the example x becomes
				// 170-20 = 150 and y becomes 350+20 = 370.
				x=x-w/2;
				y=y+h/2;
				AbsoluteLayout.LayoutParams lp=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT
										, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
				guideView.setLayoutParams(lp);
				guideView.setVisibility(View.VISIBLE);
				mLayout.setVisibility(View.VISIBLE);
			
				// Returning false cancels this draw pass, so the next pass draws with the new
				// layout params and visibility.
				return false;
		     }
               });
		curindex++;
	}
	
	/**
	 * Advances the sequence by simulating a click on the layout.
	 */
	private Runnable nextRunnable=new Runnable() {

		@Override
		public void run() {
			if(mLayout!=null)
				mLayout.performClick();
		}
	};
	public void startTimer()
	{
		if (mHandler != null) {
			// Drops any pending advance first, so at most one is queued.
			mHandler.removeCallbacks(nextRunnable);
			mHandler.postDelayed(nextRunnable, MTIME);
		}
	}
	
	

}
