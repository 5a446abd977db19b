/*
 * Draws a page indicator: a row of background dots with one foreground dot that slides across it.
 * The row is rebuilt to match the dot count whenever that count changes. The foreground dot is
 * moved only by setting its X translation, so it never takes part in layout. Attaching a ViewPager
 * makes this view its page change listener, and scroll callbacks then drive the dot position. With
 * a count given at attach, positions wrap modulo that count for cycling pagers. The listener is
 * removed on detach, on window detach, or when detatchViewPager is called.
 */
package com.bridevex.minimap.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridevex.birdmap.R;

/**
 *  指示view
 * 
 *
 */
public class DotIndicatorView extends RelativeLayout implements ViewPager.OnPageChangeListener {

	//默认指示未的数目
	private static final int DEFAULT_DOT_COUNT = 1;
	//默认的指示点的大小
	private static final int DEFAULT_DOT_SIZE = LayoutParams.WRAP_CONTENT;
	//默认的指示点的间距
	private static final int DEFAULT_DOT_MARGIN = 48;
	//默认的指示点图标
	private static final int DEFAULT_DOT_DRAWABLE = R.drawable.icon_p;
	//默认的背景图标
	private static final int DEFAULT_DOT_BACKGROUND_DRAWABLE = R.drawable.icon_n;

	//指示未的数目
	private int mDotIndicatorCount = DEFAULT_DOT_COUNT;
	//指示点的大小
	private int mDotSize = DEFAULT_DOT_SIZE;
	//指示点的间距
	private int mDotMargin = DEFAULT_DOT_MARGIN;
	//背景的图标ID
	private int mDotBackDrawableID = DEFAULT_DOT_BACKGROUND_DRAWABLE;
	//指示点的图标ID
	private int mDotDrawableID = DEFAULT_DOT_DRAWABLE;

	//控件的宽度
	private int mRealWidth = -1;
	//单位横坐标位移
	private float mUnitWidth = -1;
	//指示点的ImageView对象
	public ImageView mDotView = null;

	//是否进行自动补正
	private boolean mIsAutoFix = true;


	private ViewPager mViewPager = null;

	public DotIndicatorView(Context context) {
		super(context);
		initView(null);
	}

	public DotIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public DotIndicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	@SuppressLint("NewApi")
	public DotIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(attrs);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Unregisters so the pager stops calling back into a view that has left the window.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
	}

	public void initView(AttributeSet attrs) {
		// The inflate must come first, because findViewById below and relayoutDot both look up ids
		// from this layout.
		LayoutInflater.from(getContext()).inflate(R.layout.dot_indicator, this);
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,R.styleable.DotIndicatorView);
			mDotIndicatorCount = typedArray.getInt(R.styleable.DotIndicatorView_dot_indicator_count, DEFAULT_DOT_COUNT);

			mDotSize = typedArray.getDimensionPixelSize(
					R.styleable.DotIndicatorView_dot_indicator_size, DEFAULT_DOT_SIZE);
			mDotMargin = typedArray.getDimensionPixelSize(
					R.styleable.DotIndicatorView_dot_indicator_margin, DEFAULT_DOT_MARGIN);

			mDotBackDrawableID = typedArray.getResourceId(
					R.styleable.DotIndicatorView_dot_indicator_background_drawable, DEFAULT_DOT_BACKGROUND_DRAWABLE);
			mDotDrawableID = typedArray.getResourceId(R.styleable.DotIndicatorView_dot_indicator_drawable, DEFAULT_DOT_DRAWABLE);
			typedArray.recycle();
		}

		mDotView = (ImageView) findViewById(R.id.dot_sign);
		mDotView.setImageResource(mDotDrawableID);
		// Takes the params the inflated layout gave the foreground dot and replaces only its size.
		// By default that size is WRAP_CONTENT.
		ViewGroup.LayoutParams params = mDotView.getLayoutParams();
		params.width = mDotSize;
		params.height = mDotSize;

		mDotView.setLayoutParams(params);

		relayoutDot();

	}


	/**
	 * 获取指示点的数目
	 * @return
	 */
	public int getDotCount() {
		return mDotIndicatorCount;
	}

	/**
	 * 设置指示点的数目
	 *
	 * @param dotCount
	 */
	public void setDotCount(int dotCount) {
		this.mDotIndicatorCount = dotCount;
		// Resetting to -1 makes setDotPosition recompute the unit step for the new count on its
		// next call.
		mRealWidth = -1;
		relayoutDot();
	}

	/**
	 * 添加背景，这些添加的是背景view,也就是指示点
	 */
	private void relayoutDot() {
		LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.back_layout);
		// Clearing the row first keeps repeated calls from stacking extra dots.
		linearLayout.removeAllViews();

		for (int i = 0; i < mDotIndicatorCount; i++) {
			// The first dot has no left margin, so the row starts flush; each later dot is spaced
			// by mDotMargin.
			if (i == 0) {
				linearLayout.addView(getDotImageView(mDotSize, mDotSize, 0, mDotBackDrawableID));
			} else {
				linearLayout.addView(getDotImageView(mDotSize, mDotSize, mDotMargin, mDotBackDrawableID));
			}
		}
	}

	/**
	 * 设置ViewPager
	 *
	 * @param viewPager  关联的  ViewPager，里面的 item 是不会循环滚动的
	 */
	public void attatchViewPager(ViewPager viewPager) {
		if (viewPager != null) {
			this.mViewPager = viewPager;
			mViewPager.addOnPageChangeListener(this);
			//设置初始值
			if (mViewPager.getAdapter() != null) {
				// The adapter count becomes the dot count. If there is no adapter, the previous
				// count is kept.
				setDotCount(mViewPager.getAdapter().getCount());
			}
			setDotPosition(mViewPager.getCurrentItem(), 0);
		}
	}
	
	private int mRealCount;

	/**
	 *  设置ViewPager
	 *
	 * @param viewPager
	 * @param count  参数可以理解为ViewPager中真实的数目
	 */
	public void attatchViewPager(ViewPager viewPager, int count) {
		// Kept for onPageScrolled, which maps pager positions into 0..count-1. It is stored even
		// when viewPager is null.
		mRealCount = count;
		if (viewPager != null) {
			this.mViewPager = viewPager;
			mViewPager.addOnPageChangeListener(this);
			//设置初始值
			if (mViewPager.getAdapter() != null) {
				setDotCount(count);
			}
			// The count must be above zero, since it is a divisor here; for example, current item
			// 7 with count 3 starts the dot at slot 1.
			setDotPosition(mViewPager.getCurrentItem() % count, 0);
		}
	}


	/**
	 * 脱离ViewPager
	 */
	public void detatchViewPager() {
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
			mViewPager = null;
		}
	}

	/**
	 * 绘制背景ImageView
	 * @param width
	 * @param height
	 * @param margin
	 * @param res
	 * @return
	 */
	private ImageView getDotImageView(int width, int height, int margin, int res) {
		ImageView imageView = new ImageView(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.leftMargin = margin;
		// Weight 1 lets the dots share any spare width in the row evenly.
		layoutParams.weight = 1.0f;
		imageView.setLayoutParams(layoutParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(res);
		return imageView;
	}

	/**
	 * 设置指示图标的位置
	 * @param position
	 * @param positionOffset
	 *
	 */
	private void setDotPosition(int position, float positionOffset) {
		// With one dot or none there is nothing to move. This also keeps the divisor count-1 below
		// from being zero.
		if (mDotIndicatorCount <= 1) {
			return;
		}

		if (position > mDotIndicatorCount -1 || position < 0) {
			return;
		}
		
		// On the last slot the offset is dropped, so the dot cannot slide past the end of the row.
		if (position == mDotIndicatorCount - 1){
			positionOffset = 0;
		}
		
		float offset;

		// Computed when a measured width is first available and again after the dot count
		// changes. Integer division applies, e.g. width 301, dot 20 and 5 dots give 281 / 4 = 70.
		if (mRealWidth <= 0) {
			mRealWidth = getMeasuredWidth();
			int unitW = mDotView.getMeasuredWidth();
			mUnitWidth = ((mRealWidth - unitW) / (mDotIndicatorCount - 1));
		}
		
		// Offsets near a slot snap to it, e.g. with unit 70 position 2 and offset 0.97 give x
		// 3*70=210, offset 0.03 gives 140, and offset 0.5 gives 175.
		if (mIsAutoFix){
			if (positionOffset > 0.94){
				++position;
				offset = 0;
			}else if (positionOffset < 0.06){
				offset = 0;
			}else{
				offset = positionOffset;
			}
		}else{
			offset = positionOffset;
		}

		float x = (position + offset) * mUnitWidth;
		mDotView.setTranslationX(x);

	}

	public boolean isAutoFix() {
		return mIsAutoFix;
	}
	
	/**
	 * 设置是否进行自动补正
	 * @param isAutoFix
	 */
	public void setAutoFix(boolean isAutoFix) {
		this.mIsAutoFix = isAutoFix;
	}

	@Override
	public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		// The dot update is queued on this view's message queue rather than run inside the pager's
		// callback.
		post(new Runnable() {
			@Override
			public void run() {
				int pos = position;		//如果是循环滚动则需要修改position
				// mRealCount is set only by the two-argument attach; for example, pager position 5
				// with a real count of 3 shows slot 2.
				if (mRealCount > 0){
					pos = position % mRealCount;
				}
				setDotPosition(pos, positionOffset);
			}
		});
	}

	/**
	 * Left empty because the dot is placed from onPageScrolled alone.
	 */
	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}


}
