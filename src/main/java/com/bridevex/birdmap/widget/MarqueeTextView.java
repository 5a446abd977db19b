/*
 * TextView that draws its own copy of the text at a moving x offset to make a horizontal marquee.
 * A Handler message with what 0 moves mCurrentPlace left by mSpeed every 30 ms and redraws. Once
 * the text has fully left the left edge, it jumps back to mScrollWith and waits 500 ms. setText
 * measures the text and restarts the loop, attaching restarts it after 1 s, and detaching stops
 * it.
 */
package com.bridevex.birdmap.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
	private boolean mStopScroll = false;
	private String mText;
	private float mCurrentPlace = 1080;
	private int mScrollWith = 1080;
	private int mSpeed = 1;
	private float mTextWith,mTextLayoutWith;
	
	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	


	public float getmTextLayoutWith() {
		return mTextLayoutWith;
	}




	public void setmTextLayoutWith(float mTextLayoutWith) {
		this.mTextLayoutWith = mTextLayoutWith;
	}




	public void setCurrentPlace(float currentPlace){
		mCurrentPlace = currentPlace;
	}
	

	public float getCurrentPlace(){
		return mCurrentPlace;
	}
	
	
	public int getmScrollWith() {
		return mScrollWith;
	}

	public void setmScrollWith(int mScrollWith) {
		this.mScrollWith = mScrollWith;
	}

	public int getmSpeed() {
		return mSpeed;
	}

	public void setmSpeed(int mSpeed) {
		this.mSpeed = mSpeed;
	}

	public float getmCurrentPlace() {
		return mCurrentPlace;
	}

	public void setmCurrentPlace(float mCurrentPlace) {
		this.mCurrentPlace = mCurrentPlace;
	}

	public float getmTextWith() {
		return mTextWith;
	}

	public void setmTextWith(float mTextWith) {
		this.mTextWith = mTextWith;
	}

	/**
	 * This overload takes String, so it does not override TextView.setText(CharSequence), and
	 * CharSequence callers reach only the base class.
	 */
	public void setText(String text){
		mText = text;
		mTextWith = getPaint().measureText(mText);
		// Removing any queued tick first keeps a single loop running, so repeated calls do not
		// speed up the scroll.
		if (mHandler.hasMessages(0)) {
			mHandler.removeMessages(0);
		} 
		mHandler.sendEmptyMessageDelayed(0, 30);	
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// Wrap example: text 300 px wide at speed 1 wraps once the place drops below -300,
				// then starts again at mScrollWith, which is 1080 by default.
				if (mCurrentPlace < -mTextWith) {
					mCurrentPlace = mScrollWith;
					invalidate();
					if(!mStopScroll){
						mHandler.sendEmptyMessageDelayed(0, 500);	
					}
				}else{
					mCurrentPlace -= mSpeed;
					invalidate();
					if(!mStopScroll){
						mHandler.sendEmptyMessageDelayed(0, 30);
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onAttachedToWindow() {
		mStopScroll = false;
		if(!TextUtils.isEmpty(mText)){
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 1000);	
		}
		super.onAttachedToWindow();
	}



	@Override
	protected void onDetachedFromWindow() {
		// Setting the flag stops rescheduling even if a tick is already being handled.
		mStopScroll = true;
		if (mHandler.hasMessages(0)) {
			mHandler.removeMessages(0);
		}
		super.onDetachedFromWindow();
	}



	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(!TextUtils.isEmpty(mText)){
			// The third drawText argument is the baseline y, so mTextLayoutWith sets the vertical
			// position of the text, not a width.
			canvas.drawText(mText, mCurrentPlace,mTextLayoutWith,this.getPaint());
		}
	}
		
}
