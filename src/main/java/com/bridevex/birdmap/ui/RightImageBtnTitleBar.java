/*
 * Adds a right-hand image button, a red-point badge and the layout that wraps them to the title
 * bar, finding all three in the root layout that the parent class supplies. The button image can
 * come from XML, through the first attribute of the MineTitleBar styleable, or later from
 * setImageBtnSrc. Clicks on the image go to the one listener set with setImageBtnOnclickListenner.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bridevex.birdmap.R;

public class RightImageBtnTitleBar extends MineTitleBarLayout {
	private View mImgLayout=null;
	private ImageView mRedPoint=null;
	private ImageView mRightImg=null;
	private OnRightBtnClickedListener mRightClick=null;
	public RightImageBtnTitleBar(Context context) {
		super(context);
		init(context, null);
	}
	
	public RightImageBtnTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**初始化*/
	private void init(Context context, AttributeSet atts){
		// Runs after the super constructor, so getRootLayout() must already hold the inflated
		// views. The image view is forced visible whatever the layout says.
		mImgLayout = getRootLayout().findViewById(R.id.img_layout);
		mRedPoint = (ImageView) getRootLayout().findViewById(R.id.img_redpoint);
		mRightImg = (ImageView) getRootLayout().findViewById(R.id.img_right);
		mRightImg.setVisibility(VISIBLE);
		if(atts != null){
			TypedArray arr = context.obtainStyledAttributes(atts, R.styleable.MineTitleBar);
			// Index 0 of the styleable array is read as the drawable. When the attribute is absent
			// this is null and the layout's own image stays.
			Drawable resId = arr.getDrawable(0);
			arr.recycle();
			if(resId !=null ){
				mRightImg.setImageDrawable(resId);
			}
		}
		mRightImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is read at click time, so setting it after construction still takes
				// effect. With none set, the click is ignored.
				if(mRightClick!=null){
					mRightClick.onRightBtnClicked(mRightImg);
				}
				
			}
		});
	}
	
	/**
	 * 设置图片按钮资源
	 * @param imgBtnSrc 
	 */
	public void setImageBtnSrc(int imgBtnSrc){
		if(mRightImg!=null){
			mRightImg.setImageResource(imgBtnSrc);
		}
	}
	
	/**
	 * 设置是否可以点击
	 * @param enable 是否为true
	 */
	public void setImageBtnEnable(boolean enable){
		if(mRightImg!=null){
			mRightImg.setEnabled(enable);
		}
	}
	
	
	/**
	 * 设置图片按钮是否可见
	 */
	public void setImageBtnVisible(int visibility){
		// The wrapper changes first and then the image. If the wrapper was not found, neither
		// changes.
		if(mImgLayout!=null){
			mImgLayout.setVisibility(visibility);
			if(mRightImg!=null){
				mRightImg.setVisibility(visibility);
			}
		}
		
	}
	
	public void setRedPointVisible(int visibility) {
		if (mRedPoint != null) {
			mRedPoint.setVisibility(visibility);
		}
	}
	
	public void setImageBtnOnclickListenner(OnRightBtnClickedListener l){
		mRightClick=l;
	}
}
