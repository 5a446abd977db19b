/*
 * Splits one icon image into normal and pressed states on first access. A square image serves both
 * states, a wider one is halved left and right, and a taller one is halved top and bottom.
 */
package com.bridevex.birdmap.locversion.data;

import android.graphics.Bitmap;

public class CustomIconBitmap {
	private Bitmap mSrcBitmap = null;
	private Bitmap[] mCutBitmaps = null;
	
	public CustomIconBitmap(Bitmap srcBmp){
		mSrcBitmap = srcBmp;
		if(mSrcBitmap == null){
			throw new IllegalArgumentException("srcBmp can not be null");
		}
	}
	
	private void cutBitmap(){
		if(mCutBitmaps == null){
			final int width = mSrcBitmap.getWidth();
			final int height = mSrcBitmap.getHeight();
			
			if(height == width){
				mCutBitmaps = new Bitmap[1];
				mCutBitmaps[0]=mSrcBitmap;
			}else if (height < width) {
				mCutBitmaps = new Bitmap[2];
				
				// Odd widths lose the last column: width 101 gives two 50-pixel slices starting at
				// x 0 and x 50.
				final int preW = (int)Math.floor(width/2.0d);
				for(int i = 0;i < 2;++i){
					mCutBitmaps[i]=Bitmap.createBitmap(mSrcBitmap,preW*i, 0, preW, height);
				}
			} else {
				//高图
				mCutBitmaps = new Bitmap[2];
				
				final int preH = (int)Math.floor(height/2.0d);
				for(int i = 0;i < 2;++i){
					mCutBitmaps[i]=Bitmap.createBitmap(mSrcBitmap,0, preH * i, width, preH);
				}
			}
		}
	}
	
	public Bitmap getNormalBitmap(){
		cutBitmap();
		return mCutBitmaps[0];
	}
	
	/**
	 * cutBitmap builds one or two elements, so this returns the second half, or the square source
	 * itself.
	 */
	public Bitmap getPressedBitmap(){
		cutBitmap();
		if(mCutBitmaps.length > 2){
			return mCutBitmaps[1];
		}
		return mCutBitmaps[mCutBitmaps.length - 1];
	}
}
