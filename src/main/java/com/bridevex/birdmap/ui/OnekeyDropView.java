/*
 * Shows an animated drop target for drag-and-drop: startDrop makes the view visible, starts the
 * circle and arrow animations and attaches a drag listener to the middle wrapper. While a drag
 * runs, entering the wrapper switches the state to enter, which hides the arrows and shows the
 * holo ring, and leaving switches it back to out. When the drag ends, the registered listener is
 * told first; then endDrop stops the animations, detaches the drag listener, hides the view and
 * resets the state to out. The drag listener is attached only in startDrop, so the wrapper ignores
 * drags until startDrop has run.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.bridevex.birdmap.R;

public class OnekeyDropView extends RelativeLayout {

	private View mCircleView = null;
	private View mHoloView = null;
	private View mLeftArrow = null;
	private View mRightArrow = null;
	private View mDropWrapper = null;

	private Animation mRotateAnimation = null;
	private Animation mLeftArrowAnimation = null;
	private Animation mRightArrowAnimation = null;

	/**
	 * Starts as out, so the invalidateDropView call in init shows both arrows and hides the holo
	 * ring.
	 */
	private DROP_TYPE mDropType = DROP_TYPE.out;

	private OnekeyDropViewListener mOnekeyDropViewListener;

	public static enum DROP_TYPE{
		enter,out
	}

	public static interface OnekeyDropViewListener{
		/**
		 * 有拖拽开始
		 */
		public void onStartDrop();

		/**
		 * 有拖拽结束,并且该结束拖拽是有效位置
		 */
		public void onDrop();

		/**
		 * 有拖拽结束
		 */
		public void onEndDrop();
	}

	public OnekeyDropView(Context context) {
		super(context);
		init(context,null);
	}

	public OnekeyDropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public void init(Context context, AttributeSet attrs){
		View contentView = LayoutInflater.from(context).inflate(R.layout.view_onekeydrop, this);
		mCircleView = contentView.findViewById(R.id.img_circle);
		mHoloView = contentView.findViewById(R.id.img_circle_holo);
		mLeftArrow = contentView.findViewById(R.id.left_arrow);
		mRightArrow = contentView.findViewById(R.id.right_arrow);
		mDropWrapper = contentView.findViewById(R.id.mid_wrapper);

		mRotateAnimation = AnimationUtils.loadAnimation(context, R.anim.onekey_drop_circle_anim);
		mLeftArrowAnimation = AnimationUtils.loadAnimation(context, R.anim.onekey_drop_leftarrow_anim);
		mRightArrowAnimation = AnimationUtils.loadAnimation(context, R.anim.onekey_drop_rightarrow_anim);

		invalidateDropView();
	}

	/**
	 * 开始拖拽
	 */
	public void startDrop(){
		setVisibility(View.VISIBLE);
		// Animations are cleared before being started, so each startDrop begins them afresh.
		endDropAnimation();
		startDropAnimation();
		mDropWrapper.setOnDragListener(mDragListener);
	}

	private void endDrop(){
		endDropAnimation();
		mDropWrapper.setOnDragListener(null);
		setVisibility(View.GONE);
		// Resetting to out leaves the arrows visible and the holo ring hidden for the next
		// startDrop.
		this.setDropType(DROP_TYPE.out);
	}


	@Override
	protected void onDetachedFromWindow() {
		// Stops the animations and removes the drag listener, so a detached view gets no further
		// drag callbacks.
		endDropAnimation();
		mDropWrapper.setOnDragListener(null);
		super.onDetachedFromWindow();
	}

	private View.OnDragListener mDragListener = new View.OnDragListener() {

		// Returns true for every action; on ACTION_DRAG_STARTED this tells the framework that the
		// wrapper wants the rest of this drag's events, including the drop.
		public boolean onDrag(View v, DragEvent e) {
			switch (e.getAction()) {
			case DragEvent.ACTION_DRAG_STARTED:
				if(mOnekeyDropViewListener!=null){
					mOnekeyDropViewListener.onStartDrop();
				}
				break;
			// The framework still sends ACTION_DRAG_ENDED after ACTION_DROP, so a successful drop
			// calls onDrop and then onEndDrop.
			case DragEvent.ACTION_DROP:
				if(mOnekeyDropViewListener!=null){
					mOnekeyDropViewListener.onDrop();
				}
				break;
			case DragEvent.ACTION_DRAG_ENTERED:
				setDropType(DROP_TYPE.enter);
				break;
			case DragEvent.ACTION_DRAG_EXITED:
				setDropType(DROP_TYPE.out);
				break;
			case DragEvent.ACTION_DRAG_ENDED:
				// The listener runs before endDrop, so it still sees the view visible and the
				// current drop type.
				if(mOnekeyDropViewListener!=null){
					mOnekeyDropViewListener.onEndDrop();
				}
				endDrop();
				break;
			case DragEvent.ACTION_DRAG_LOCATION:
				break;
			}
			return true;
		}
	};

	public DROP_TYPE getDropType() {
		return mDropType;
	}

	public void setDropType(DROP_TYPE dropType) {
		mDropType = dropType;
		invalidateDropView();
	}

	private void invalidateDropView(){
		// Only two states exist: enter hides the arrows and shows the holo ring, and out does the
		// reverse.
		if(mDropType.equals(DROP_TYPE.enter)){
			mLeftArrow.setVisibility(View.GONE);
			mRightArrow.setVisibility(View.GONE);
			mHoloView.setVisibility(View.VISIBLE);
		}else if(mDropType.equals(DROP_TYPE.out)){
			mLeftArrow.setVisibility(View.VISIBLE);
			mRightArrow.setVisibility(View.VISIBLE);
			mHoloView.setVisibility(View.GONE);
		}
	}

	private void startDropAnimation(){
		mCircleView.startAnimation(mRotateAnimation);
		mLeftArrow.startAnimation(mLeftArrowAnimation);
		mRightArrow.startAnimation(mRightArrowAnimation);
	}

	private void endDropAnimation(){
		mCircleView.clearAnimation();
		mLeftArrow.clearAnimation();
		mRightArrow.clearAnimation();
	}

	public OnekeyDropViewListener getOnekeyDropViewListener() {
		return mOnekeyDropViewListener;
	}

	public void setOnekeyDropViewListener(
			OnekeyDropViewListener mOnekeyDropViewListener) {
		this.mOnekeyDropViewListener = mOnekeyDropViewListener;
	}
}
