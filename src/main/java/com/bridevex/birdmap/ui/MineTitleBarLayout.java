/*
 * Title bar that inflates its layout into itself and routes taps on the back arrow, right image,
 * feedback button and right text to caller-set listeners, one callback per tap. Setters change the
 * title, right text, right image and background after construction, and an initial title can come
 * from XML attributes. By default it consumes every touch on itself so touches do not reach views
 * beneath it.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class MineTitleBarLayout extends LinearLayout implements View.OnClickListener {

	private LinearLayout mLinearLayout;

	private View mTitleLayout = null;
	private ImageView mTitleBackBtn = null;
	private TextView mTitleName = null;
	private TextView rightText = null;
	private ImageView mRightImg;
	private View mFeedbackBtn;

	private OnBtnClickListener mBtnClickedListener = null;
	private OnRightTextClickListener mOnRightTextClickListener = null;

	public interface OnRightBtnClickedListener {
		public void onRightBtnClicked(View view);
	}

	public interface OnBtnClickListener {
		public void onFeedback();

		public void onBtnClick();
	}

	private OnBackClickListener mOnBackClickListener = null;

	public interface OnRightTextClickListener {
		void onRightTextClick();
	}

	public interface OnBackClickListener {
		void onGoBack();
	}

	public MineTitleBarLayout(Context context) {
		super(context);
		init(context, null);
	}

	public MineTitleBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Inflating with a non-null root attaches the layout to this view and returns that root,
		// so mLinearLayout is this view itself and the lookups search its new children.
		mLinearLayout = (LinearLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.mine_title_bar_layout, this);
		mTitleBackBtn = (ImageView) mLinearLayout
				.findViewById(R.id.title_goback);
		mTitleName = (TextView) mLinearLayout.findViewById(R.id.title_name);
		rightText = (TextView) mLinearLayout.findViewById(R.id.btn_right);
		mTitleLayout = mLinearLayout.findViewById(R.id.title_layout);
		mRightImg = (ImageView) mLinearLayout.findViewById(R.id.img_right);
		mFeedbackBtn = mLinearLayout.findViewById(R.id.btn_feedback);
		if (isInterceptTouch()) {
			// consume all touches so they don't reach views below the title bar
			mLinearLayout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}

		mTitleBackBtn.setOnClickListener(this);
		mRightImg.setOnClickListener(this);
		mFeedbackBtn.setOnClickListener(this);
		rightText.setOnClickListener(this);
		// Only index 2 of the MineTitleBar styleable array is read, and when it is set it becomes
		// the initial title; the TypedArray is recycled right after that read.
		if (attrs != null) {
			TypedArray array = context.obtainStyledAttributes(attrs,
					R.styleable.MineTitleBar);
			String name = array.getString(2);
			array.recycle();
			if (name != null) {
				mTitleName.setText(name);
			}
		}
	}

	/**
	 * Shows the right image as well as setting its resource.
	 */
	public void setRightImg(int id) {

		mRightImg.setImageResource(id);
		mRightImg.setVisibility(View.VISIBLE);
	}

	public void setOnBackClickListener(OnBackClickListener listener) {
		mOnBackClickListener = listener;
	}

	public void setBtnClickedListener(OnBtnClickListener listener) {
		mBtnClickedListener = listener;
	}

	public void setRightTextClickedListener(OnRightTextClickListener listener) {
		this.mOnRightTextClickListener = listener;
	}

	public void setFeedbackVisible(int visiable) {
		mFeedbackBtn.setVisibility(visiable);

	}

	/**
	 * A back tap with no back listener returns early. The other three buttons each check their own
	 * listener and do nothing when it is null, and the right image and feedback button share one
	 * OnBtnClickListener.
	 */
	@Override
	public void onClick(View v) {

		if (mOnBackClickListener == null && v.getId() == R.id.title_goback) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_goback:
			mOnBackClickListener.onGoBack();
			break;
		case R.id.img_right:
			if (mBtnClickedListener != null)
				mBtnClickedListener.onBtnClick();
			break;
		case R.id.btn_feedback:
			if (mBtnClickedListener != null)
				mBtnClickedListener.onFeedback();

			break;
		case R.id.btn_right:
			if (mOnRightTextClickListener != null) {
				mOnRightTextClickListener.onRightTextClick();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Makes the right text visible and applies both int arguments as color values, the second to
	 * the text and the third to the background.
	 */
	public void setRightText(String text, int color, int colorResource) {
		if (rightText != null) {
			rightText.setText(text);
			rightText.setVisibility(View.VISIBLE);
			rightText.setTextColor(color);
			rightText.setBackgroundColor(colorResource);
		}
	}

	public void setTitleName(String titleName) {
		if (mTitleName != null) {
			mTitleName.setText(titleName);
		}
	}

	public void setTitleName(int resId) {
		if (mTitleName != null) {
			mTitleName.setText(resId);
		}
	}

	public String getTitleName() {
		return mTitleName.getText().toString();
	}

	public void setBkgDrawble(Drawable bkg) {
		// setBackground is available from API 16 (Jelly Bean), and older platforms fall back to
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mTitleLayout.setBackground(bkg);
		} else {
			mTitleLayout.setBackgroundDrawable(bkg);
		}

	}

	public void setBkgResource(int resId) {
		mTitleLayout.setBackgroundResource(resId);
	}

	protected LinearLayout getRootLayout() {
		return mLinearLayout;
	}

	/**
	 * init calls this during construction, so a subclass override runs before the subclass's own
	 * fields are set and must not depend on them. Returning false lets touches pass through.
	 */
	protected boolean isInterceptTouch() {
		return true;
	}
}
