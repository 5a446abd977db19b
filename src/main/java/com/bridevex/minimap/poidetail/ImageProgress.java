/*
 * Shows a download progress overlay on a grey background: a back image whose bottom padding is
 * driven by progress, under a front image, plus a text view and an error view. showProcess() sets
 * the fill and makes the progress views visible, showImageError() swaps them for the error view,
 * and setProcessVisible() shows the progress views again.
 */
package com.bridevex.minimap.poidetail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bridevex.birdmap.R;

public class ImageProgress extends FrameLayout{
	ImageProgress owner;
	private Context mcontext;
	public ImageProgress(Context context) {
		super(context);
		mcontext = context;
		init();
	}
	public ImageProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mcontext = context;
		init();
	}
	public ImageProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mcontext = context;
		init();
	}
	
	private void init(){
		owner = this;
		setBackgroundColor(Color.parseColor("#d8d8d8"));
		View view = LayoutInflater.from(mcontext).inflate(R.layout.poidetail_image_progress, this);
		imgBack = (ImageView) view.findViewById(R.id.img_back);
		mdownloadErrorView = view.findViewById(R.id.img_error);
		mdownloadErrorView.setVisibility(View.GONE);
		mDownloadingtxt = findViewById(R.id.txt_info);
		imgFront = (ImageView) view.findViewById(R.id.img_front);
		imgFront.setVisibility(View.VISIBLE);
		// Runs startAnimation() once before the first draw, then removes itself; returning false
		// cancels that first drawing pass.
		getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {				
				startAnimation();
				owner.getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		});
	}
	ImageView imgBack;
	ImageView imgFront;
	Animation mAnimation;
	View mDownloadingtxt;
	View mdownloadErrorView;
	
	protected void onVisibilityChanged(View changedView, int visibility) {
		// When hidden, any held animation is cleared; when shown again, animation restarts unless
		// the error view is visible.
		if(visibility!=View.VISIBLE){
			if(mAnimation!=null){
				imgBack.clearAnimation();
				mAnimation = null;
			}
		}
		else {
			if(!(mdownloadErrorView.getVisibility()==View.VISIBLE)){
				startAnimation();
			}
		}
		super.onVisibilityChanged(changedView, visibility);
	}
	/**
	 * Clears animation before hiding the progress views, then shows the whole control with only
	 * the error view.
	 */
	public void showImageError(){
		if(mAnimation!=null){
			imgBack.clearAnimation();
			mAnimation = null;
		}
		mDownloadingtxt.setVisibility(View.GONE);
		imgBack.setVisibility(View.GONE);
		mdownloadErrorView.setVisibility(View.VISIBLE);
		imgFront.setVisibility(View.GONE);
		setVisibility(View.VISIBLE);
	}
	
	public void showProcess(int pro,int total){
		// A zero total returns early so the division below never divides by zero.
		if(total == 0){
			return ;
		}
		int height;
		height =  imgFront.getHeight();
		// Half the height scaled by progress, plus half the height, gives the bottom padding, e.g.
		// height 200, pro 50, total 100 gives py 50 and padding 150; full progress gives padding
		// equal to the height.
		int py =(height *pro/(total*2) );
		imgBack.setPadding(0, 0, 0, py+height/2);
		if(mdownloadErrorView.getVisibility()== View.VISIBLE){
			mdownloadErrorView.setVisibility(View.GONE);
		}
		if(!(imgBack.getVisibility()==View.VISIBLE)){
			imgBack.setVisibility(View.VISIBLE);
		}
		if(!(imgFront.getVisibility()==View.VISIBLE)){
			imgFront.setVisibility(View.VISIBLE);
		}
		if(!(mDownloadingtxt.getVisibility() == View.VISIBLE)){
			mDownloadingtxt.setVisibility(View.VISIBLE);
		}
		startAnimation();
	}
	public void setProcessVisible(){
		imgBack.setVisibility(View.VISIBLE);
		imgFront.setVisibility(View.VISIBLE);
		mDownloadingtxt.setVisibility(View.VISIBLE);
		mdownloadErrorView.setVisibility(View.GONE);
		setVisibility(View.VISIBLE);
	}
	private void startAnimation(){
	}
}
