/*
 * Steps through a queue of guide overlays like FloateGuide, but only clicks advance it, and it
 * places each guide without FloateGuide's half-size shift. After the last item, clicks do nothing
 * and the layout stays visible. startTimer queues a 5-second simulated click but is never called
 * inside this class. After placing a guide, it installs a touch listener that swallows all touches
 * on the layout unless a subclass overrides getTouchEvent to return true.
 */
package com.bridevex.birdmap.guide;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;

import com.bridevex.birdmap.util.WindowHelper;
import com.bridevex.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;

public class FloateNewSingleGuide {
	BaseActivity mActivity;
	AbsoluteLayout mLayout;
	View.OnClickListener mOnClickListener;
	ArrayList<GuidItem> guidList=new ArrayList<GuidItem>();
	Handler mHandler;
	/**
	 * Public, so callers can read or reset the position in the queue; show acts only while it is
	 * 0.
	 */
	public int curindex=0;
	GuidItem curitem;
	public FloateNewSingleGuide(BaseActivity mActivity,AbsoluteLayout mLayout)
	{
		this.mActivity=mActivity;
		this.mLayout=mLayout;
		mHandler= new Handler();
		initOnClick();
	}
	
	public void addView(View dest,View guid,int guidid)
	{
		// Same acceptance rules as FloateGuide: no null or zero arguments, the anchor must exist
		// in the guide, and no target twice.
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

				// No else branch: once every item has been shown, clicks leave the current guide
				// on screen.
				if (curindex < guidList.size()) {
					showGuide();

					return;
				}
			}
		};
		mLayout.setOnClickListener(mOnClickListener);
	}

	public synchronized void show()
	{
		// Starts the sequence only if nothing has been shown yet and the queue is non-empty.
		if((curindex==0)&&guidList.size()!=0)
		{
			showGuide();
			return;
		}
	}
	/**
	 * Public, so a caller can advance directly; it must check curindex < guidList.size() first, or
	 * get throws IndexOutOfBoundsException.
	 */
	public void showGuide()
	{
		curitem = guidList.get(curindex);
		final View guideView= curitem.guid;
		mLayout.removeAllViews();
		mLayout.addView(guideView);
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
				
				curitem.dest.getViewTreeObserver().removeOnPreDrawListener(this);
				int y=location[1];
				int x=location[0];
				// Same centring as FloateGuide: target location plus half the size difference,
				// minus the anchor's offset in the guide and the status bar height. Negative
				// results are clamped to 0.
				y=y+(h1-h)/2-v.getTop()-han;
				x=x+(w1-w)/2-v.getLeft();
                
				if(y<0)
					y=0;
				if(x<0)
					x=0;
				AbsoluteLayout.LayoutParams lp=new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT
										, AbsoluteLayout.LayoutParams.WRAP_CONTENT, x, y);
				guideView.setLayoutParams(lp);
				guideView.setVisibility(View.VISIBLE);
				mLayout.setVisibility(View.VISIBLE);

				// getTouchEvent is the subclass hook; its default of false installs the blocker.
				if (!getTouchEvent()) {
					// Returning true consumes each touch before the layout's onTouchEvent, so its
					// click listener is then reached only through performClick.
					mLayout.setOnTouchListener(new View.OnTouchListener() {// 是否可点击

						@Override
						public boolean onTouch(View view,
								MotionEvent event) {

							return true;
						}
					});
				}
			
				// Cancels this draw pass, so the guide first appears at its computed position.
				return false;
		     }
               });
		// Incremented right away, before the pre-draw listener runs.
		curindex++;
	}
	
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
			mHandler.removeCallbacks(nextRunnable);
			// Cancels any pending simulated click and queues one five seconds out.
			mHandler.postDelayed(nextRunnable, 5000L);
		}
	}
	/**
	 * Subclasses return true to keep touches flowing to the layout's click handling.
	 */
	protected boolean getTouchEvent() {
		return false;
	}

}
