/*
 * Draws a button-like view whose images come from one of several registered state items, chosen by
 * an integer state. Each item draws its normal bitmap, with its focus bitmap painted on top while
 * a press is in progress. addStateItem records resource ids only. Bitmaps are decoded for every
 * item on attach and recycled on detach, so an item added while the view is attached has no
 * bitmaps until the next attach. setState chooses the item by stateID, and reset recycles and
 * removes all items.
 */
package com.bridevex.minimap.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class MulityStateImageView extends View {
	/**
	 * Public, non-final status codes that select which of an item's bitmaps getStateBitmap
	 * returns.
	 */
	public static int BTN_STATUS_NORMAL 	= 0;
	public static int BTN_STATUS_FOCUS 		= 1;
	public static int BTN_STATUS_DISABLE 	= 2;
	private int mButtonStatus;
	Context mContext;


	ArrayList<StateItem> stateItems= new ArrayList<StateItem>();
	public MulityStateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		mContext = context;
		
	}

	/**
	 * Holds one state's resource ids and decoded bitmaps; load and destroy follow the view's
	 * attach and detach.
	 */
	class StateItem
	{
		public int normalBitmapID;
		public int focusBitmapID;
		public int disableBitmapID;
		
		public Bitmap normalBitmap;
		public Bitmap focusBitmap;
		public Bitmap disableBitmap;
		public int stateID;

		public void load()
		{
			// All three decodes share one try block, so a failure leaves that bitmap and the ones
			// after it null; drawButton skips null bitmaps.
			try
			{
				normalBitmap = BitmapFactory.decodeResource(mContext.getResources(), normalBitmapID, null);
				focusBitmap = BitmapFactory.decodeResource(mContext.getResources(), focusBitmapID, null);
				disableBitmap = BitmapFactory.decodeResource(mContext.getResources(), disableBitmapID, null);
			}
			catch(Exception e)
			{
				
			}		
		}

		/**
		 * Each bitmap is recycled and then nulled, so calling destroy again (detach followed by
		 * reset) skips it.
		 */
		public void destroy()
		{
			if (null != normalBitmap)
			{
				normalBitmap.recycle();
				normalBitmap	= null;
			}
			if (null != focusBitmap)
			{
				focusBitmap.recycle();
				focusBitmap	= null;
			}
			if (null != disableBitmap)
			{
				disableBitmap.recycle();
				disableBitmap	= null;
			}
		}
		
		public Bitmap getStateBitmap(int status)
		{
			if (BTN_STATUS_NORMAL == status)
			{
				return normalBitmap;
			}
			else if (BTN_STATUS_FOCUS == status)
			{
				return focusBitmap;
			}
			else if (BTN_STATUS_DISABLE == status)
			{
				return disableBitmap;
			}
			else
			{
				return null;
			}
		}
	}
	
	/**
	 * Only normal and focus ids are set; disableBitmapID keeps its default of 0. If two items
	 * share a stateID, getCurrentStateItem returns the one added first.
	 */
	public void addStateItem(int normalBitmapID, int focusBitmapID, int stateID)
	{
		StateItem item 	= new StateItem();		
		item.normalBitmapID = normalBitmapID;
		item.focusBitmapID = focusBitmapID;
		item.stateID = stateID;
		stateItems.add(item);

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		// When disabled, the press status is left unchanged, but the event still goes to View,
		// whose return value decides whether later events of the gesture reach this view.
		if (mButtonStatus !=	BTN_STATUS_DISABLE)//disable
		{
			if ( event.getAction() == MotionEvent.ACTION_DOWN)
			{			
					mButtonStatus	= BTN_STATUS_FOCUS;
					invalidate();			
			}
			else if ( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				mButtonStatus	= BTN_STATUS_NORMAL;
				invalidate();
			}
		}
		return super.onTouchEvent(event);
	}	
	
	@Override
	protected void onAttachedToWindow() {
		int count	= stateItems.size();
		for (int i = 0; i < count; i++)
		{
			stateItems.get(i).load();
		}
		
		super.onAttachedToWindow();
	}
	@Override
	protected void onDetachedFromWindow() {
		int count	= stateItems.size();
		for (int i = 0; i < count; i++)
		{
			stateItems.get(i).destroy();
		}
		super.onDetachedFromWindow();
	}	
	
	public void reset()
	{
		int count	= stateItems.size();
		for (int i = 0; i < count; i++)
		{
			stateItems.get(i).destroy();
		}
		stateItems.clear();
		mButtonStatus = BTN_STATUS_NORMAL;
		// -1 matches no item until setState is called, so onDraw draws nothing; a fresh view
		// starts with state 0 instead.
		state = -1;
	}
	private int state;
	
	public void setState(int state)
	{
		// Redraws only when the state actually changes.
		if (this.state != state)
		{
			this.state	= state;
			invalidate();			
		}
	}
	
	public int getState()
	{
		return state;
	}
	
	/**
	 * Linear search for the first item with the current stateID; null means onDraw draws nothing.
	 */
	private StateItem getCurrentStateItem()
	{
		int count	= stateItems.size();
		for (int i = 0; i < count; i++)
		{
			if (stateItems.get(i).stateID ==  state)
			{
				return stateItems.get(i);
			}
		}
		return null;
	}

	private void drawButton(Bitmap bitmap, int w, int h, Canvas canvas)
	{
		if (bitmap == null)
		{
			return;
		}
		
		if (bitmap != null)
		{
			int bitmapWidth		= bitmap.getWidth();
			int bitmapHeight	= bitmap.getHeight();
			
			// A bitmap larger than the view in either dimension is stretched to fill the whole
			// view, with aspect ratio not kept; a smaller one is centred at its natural size, e.g.
			// a 40x20 bitmap in a 100x60 view is drawn at left 30, top 20.
			if (bitmapWidth > w || bitmapHeight > h)
			{
				Rect dst 	= new Rect(0, 0 ,w, h);
				Rect src	= new Rect(0, 0 ,bitmapWidth, bitmapHeight);			

				canvas.drawBitmap(bitmap, src, dst, null);	
			}
			else
			{
				int top		= (h - bitmapHeight) / 2;
				int left	= (w - bitmapWidth) / 2;						
				canvas.drawBitmap(bitmap, left, top, null);	
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int h 			 = getHeight();
		int w 			 = getWidth();


		StateItem item	= getCurrentStateItem();
		if (null == item)
		{
			return;
		}

		Bitmap buttonBitmap = item.getStateBitmap(BTN_STATUS_NORMAL);
		drawButton(buttonBitmap, w,h,canvas);
			
		// The focus bitmap is drawn over the normal one, not in place of it, so transparent parts
		// of the focus image show the normal image underneath.
		if (mButtonStatus == BTN_STATUS_FOCUS)
		{
			buttonBitmap = item.getStateBitmap(BTN_STATUS_FOCUS);
			drawButton(buttonBitmap, w, h, canvas);
		}
	}
}
