/*
 * Remembers how far its content can scroll. After each finger lift, it reports the current scroll
 * offset to a listener once 300 ms have passed. The report comes from a new background thread, so
 * the listener is called off the UI thread.
 */
package com.bridevex.minimap.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ExtendedHorizontalScrollView extends HorizontalScrollView {
	public int getMaxAmount() {
		return mMaxAmount;
	}

	private int mMaxAmount = 0;

	public ExtendedHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMaxAmount() {
		// Maximum scroll is range minus extent, e.g. 1200 px of content in a 480 px viewport gives
		// 720.
		mMaxAmount = computeHorizontalScrollRange()
				- computeHorizontalScrollExtent();
	}
	
	public interface OnHScrollViewEventListener {  
		void onHScrollViewTouch(int x);  
    }
	
	private OnHScrollViewEventListener mOnHScrollViewEventListener;
	
	public void setOnHScrollViewEventListener(OnHScrollViewEventListener listener){
		mOnHScrollViewEventListener = listener;
	}


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
		// The superclass still does the scrolling and flinging; the event is always reported as
		// consumed.
		super.onTouchEvent(ev);
		boolean ret = true;
		int action = ev.getAction();
		switch (action) {

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
	            // When setMaxAmount was never called, the maximum is filled in lazily on the first
	            // lift.
	            if (mMaxAmount <= 0)
				mMaxAmount = computeHorizontalScrollRange()
						- computeHorizontalScrollExtent();
	            // Report the scroll offset once the scroll has had time to settle
	            Thread hScrollTH = new Thread(new Runnable(){
	                @Override
	                public void run(){
	                    try {
	                        // The delay gives a fling time to settle before the offset is read. An
	                        // interrupt just cuts the wait short.
	                        Thread.sleep(300);
	                    }
	                    catch(InterruptedException e) {
	                    }
	                    // The listener is read when the thread runs, so one set or cleared during
	                    // the delay takes effect.
	                    if(mOnHScrollViewEventListener != null)
	                    mOnHScrollViewEventListener.onHScrollViewTouch(computeHorizontalScrollOffset());
	                }
	            });
	            hScrollTH.start();
		break;
			default:
				break;
		}
		return ret;
	}
}
