/*
 * Shows frames from a native decoder and, until one is ready, a loading spinner. Each onDraw asks
 * renderPlasma to fill a fixed 720x576 bitmap; a result of 1 draws it stretched to MainActivity's
 * screen size, anything else draws a circle, a line of text and an arc sized by progress. A
 * background thread advances progress every 500 ms and requests a redraw while ReloadingThread
 * still refers to it, so detaching stops it and attaching restarts it.
 */
package com.example.test1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

class PlasmaView extends View implements Runnable
{
	public static native void initvideoparams(String string, long portnum, long idnum,
			String username, String pwd);
	public static native void startvideo();
	public static native void stopvideo();
	/**
	 * Loads the native library when the class is first used, before any native method can be
	 * called.
	 */
	static 
	{
		System.loadLibrary("ytclientapi");
	}
	
	// Loading animation state, shown while the stream is not yet rendered.
	private int progressStrokeWidth=10;
	private int progress = 1;
	private int maxProgress = 12;
	
	private Bitmap mBitmap;
	/**
	 * volatile so the worker thread sees the null written by onDetachedFromWindow and leaves its
	 * loop.
	 */
	private volatile Thread ReloadingThread;
	public PlasmaView(Context context) 
	{
		super(context);
		mBitmap = Bitmap.createBitmap(720, 576, Bitmap.Config.ARGB_8888);
		ReloadingThread = new Thread(this);
		ReloadingThread.start();
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if(ReloadingThread == null)
		{
			ReloadingThread = new Thread(this);
			ReloadingThread.start();
		}
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		Thread t = ReloadingThread;
		// Clearing the field before interrupting ends run's loop; the interrupt wakes a sleeping
		// thread so it exits at once instead of after up to 500 ms.
		ReloadingThread = null;
		if(t != null)
		{
			t.interrupt();
		}
		super.onDetachedFromWindow();
	}
	
	private static native int renderPlasma(Bitmap  bitmap);
	RectF oval = new RectF();
	Paint paint = new Paint();
	
	@Override
	protected void onDraw(Canvas canvas) 
	{	
		int state = renderPlasma(mBitmap);
		if(state == 1)
		{
			Log.i("show", "******");
			canvas.drawBitmap(
					mBitmap,
					new Rect(0, 0, mBitmap.getWidth(),
							mBitmap.getHeight()),
					new Rect(0, 0, MainActivity.screenWidth,
							MainActivity.screenHeight), null);
		}
		else{
			//center width & height.
			int centerWidth = getWidth() / 2;
			int centerHeight = getHeight() / 2;
			// Example: a 720-pixel-wide view gives centerWidth 360 and radius 360 / 6 - 10 / 2 =
			// 55.
			int radius = centerWidth / 6 - progressStrokeWidth / 2;
			
			int curradius = progressStrokeWidth/2;
			
			paint.setColor(0xFFFFFFFF);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(progressStrokeWidth);
			paint.setAntiAlias(true);
			
			//Circle around the loading arc
			canvas.drawCircle(centerWidth,
					centerHeight, radius , paint);

			Paint mTextPaint;
			mTextPaint = new Paint();
			mTextPaint.setColor(0xFFFFFFFF);
			mTextPaint.setAntiAlias(true);
			mTextPaint.setTextSize(30);
			canvas.drawText("视频加载中，请稍后！！！！",centerWidth -radius -radius/2,centerHeight +radius +radius/2,mTextPaint);
		
			paint.setStrokeWidth(progressStrokeWidth);
			paint.setColor(Color.rgb(87, 135, 182));
			
			RectF arcBounds = new RectF(centerWidth - radius, centerHeight - radius, centerWidth + radius, centerHeight + radius);
			paint.setStyle(Paint.Style.STROKE);      //Animation
			// Angles run clockwise from 3 o'clock, so subtracting 90 starts at the top; progress 3
			// gives start 0 and sweep 90, and progress 12 gives a full 360 sweep.
			canvas.drawArc(arcBounds, progress*360/maxProgress - 90, progress*360/maxProgress, false, paint);
		}
		invalidate();
	}
	
	@Override
	public void run()
	{
		// The loop ends when the view is detached from its window.
		while(ReloadingThread == Thread.currentThread())
		{
			// progress cycles through 2 to 12, because it is reset to 1 and then incremented
			// before use.
			if(progress == 12)
			{
				progress = 1;
			}
			progress++;
			// postInvalidate is used because this runs off the UI thread.
			postInvalidate();
			try{
				Thread.sleep(500);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
