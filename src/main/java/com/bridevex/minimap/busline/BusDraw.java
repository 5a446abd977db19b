/*
 * Draws a vertical bus line as a numbered column of station circles, evenly spaced over the view's
 * height, with one station optionally drawn in red and bus icons placed at fractional station
 * positions. Callers set the station count with setSize before the view is drawn, and fill the bus
 * positions with clearBus and addBusPos. onDraw reads those fields and a single reused Paint, and
 * calls drawBusImage for each stored position.
 */
package com.bridevex.minimap.busline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bridevex.birdmap.R;

import java.util.ArrayList;
import java.util.List;

public class BusDraw extends View {
	
	private int mSize = 0;
	private Context mContext = null;
	private final float DEFAULT_BUS_STATION_CIRCLE_RADIUS_DIP = 3.8f;
	private final float DEFAULT_BUS_STATION_CIRCLE_BORDER_DIP = 2.8f;
	private final float DEFAULT_BUS_LINE_WIDTH_DIP = 4.6f;
	private final int BUSLINE_COLOR = Color.parseColor("#d7d7d7");
	private final int BUSLINE_DISTANCE = Color.parseColor("#ffff0000");
	private final int BACKGROUND_COLOR = Color.parseColor("#f4f4f4");
	/**
	 * A negative value means the display density has not been read yet, so dpToPixel loads it on
	 * its first call and reuses it after that.
	 */
	float dpScale = -0.1f;
	private Paint mPaint;
	String mDistanceMinIndex = null;
	public BusDraw(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		mPaint = new Paint();
	}
	

	public BusDraw(Context context) {
		this(context, null);
	}

	public BusDraw(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}
	
	public void setSize(int size) {
		this.mSize = size;
	}
	
	
	private float dpToPixel(float dp) {
		if (dpScale < 0)
			dpScale = this.mContext.getResources().getDisplayMetrics().density;
		// The added 0.5 biases the value toward rounding up: at density 2.0, the 4.6 dp line width
		// gives 9.2 + 0.5 = 9.7 px.
		return dp * dpScale + 0.5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		float busLineWidth = dpToPixel(DEFAULT_BUS_LINE_WIDTH_DIP);
		float borderWith = dpToPixel(DEFAULT_BUS_STATION_CIRCLE_BORDER_DIP);
		float outRadius = dpToPixel(5.2f);
		float inRadius = dpToPixel(DEFAULT_BUS_STATION_CIRCLE_RADIUS_DIP);
		float xPosition = (getMeasuredWidth()) / 2.0f;
		// Each station gets an equal band of the height, with its centre in the middle of the
		// band; for example, a height of 500 with mSize 5 gives 100 px bands and centres from 50
		// to 450.
		float matchHeight = getMeasuredHeight() / (float) mSize;
		float yPosition = matchHeight / 2.0f;
		float lastYPosition = getMeasuredHeight()-matchHeight/2.0f;
		
		
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setAntiAlias(true);
		mPaint.setColor(BUSLINE_COLOR);
		mPaint.setStrokeWidth(busLineWidth / 2.0f);
		mPaint.setStyle(Paint.Style.STROKE);
		// The track runs between the first and last station centres and is drawn before the
		// circles, so the circles paint over it.
		canvas.drawLine(xPosition, yPosition, xPosition,
				lastYPosition, mPaint);
		for(int i=0;i<mSize;i++){
			mPaint.setColor(BUSLINE_COLOR);
			// The highlight index is compared with the 0-based loop index, while the labels below
			// are 1-based, so index 2 turns the station labelled 3 red.
			if(mDistanceMinIndex != null && i == Integer.parseInt(mDistanceMinIndex))
				mPaint.setColor(BUSLINE_DISTANCE);
			mPaint.setStrokeWidth(borderWith+2);
			mPaint.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(xPosition, yPosition, outRadius, mPaint);
			
			mPaint.setStrokeWidth(0);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(BUSLINE_COLOR);
			if(mDistanceMinIndex != null && i == Integer.parseInt(mDistanceMinIndex))
				mPaint.setColor(BUSLINE_DISTANCE);
			canvas.drawCircle(xPosition, yPosition, inRadius, mPaint);
			
			mPaint.setColor(Color.WHITE);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setTextSize(20f);
			mPaint.setTextAlign(Paint.Align.CENTER);
			// The 7 px offset moves the baseline down so the 20 px label sits roughly at the
			// circle's centre.
			canvas.drawText(String.valueOf(i+1), xPosition, yPosition+7f, mPaint);
			
			yPosition += matchHeight;
		}
		for(Float busPos : mBusPosList){
			// A fractional index places the bus between stations; with 100 px bands, 1.5 gives 50
			// + 150 = 200, midway between the second and third centres.
			drawBusImage(canvas, xPosition, matchHeight/2.0f + busPos * matchHeight);
		}
	}
	

	/**
	 * Bus positions are given as station indexes, not pixels; neither clearBus nor addBusPos
	 * triggers a redraw.
	 */
	List<Float> mBusPosList = new ArrayList<Float>();
	public void clearBus(){
		mBusPosList.clear();
	}
	public void setBusPosition(float busStationIndex){
		
	}
	public void addBusPos(float busStationIndex){
		mBusPosList.add(busStationIndex);
	}
	public void addBusDistanceMinIndex(int busStationDistanceMinIndex){
		// It is stored as a string and parsed on each draw; while it is null, no station is
		// highlighted.
		mDistanceMinIndex = String.valueOf(busStationDistanceMinIndex);
	}
	private Bitmap mBusBitMap = null;
	private float mBusBitMapWidth = -1;
	public void drawBusImage(Canvas canvas,float xPosition,float yPosition)
	{
		// The bitmap is decoded on the first draw and then kept; its size is fixed at 40% of the
		// width measured at that time.
		if(mBusBitMap == null){
			mBusBitMap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.realtimebus);  
		}
		if(mBusBitMapWidth < 0)
			mBusBitMapWidth = 0.4f * getMeasuredWidth();
		float tmp = mBusBitMapWidth/2;
		// The bitmap is scaled into a square centred on the point; a 100 px wide view gives a 40
		// px square spanning ±20 px.
		Rect busRect = new Rect((int) (xPosition - tmp), (int) (yPosition - tmp),
				(int) (xPosition + tmp), (int) (yPosition + tmp));
		 canvas.drawBitmap(mBusBitMap, null, busRect, null);
	}
	
	

}
