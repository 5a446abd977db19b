/*
 * Shows a current/total page label between previous and next buttons and keeps the current page
 * clamped to the range 1 to total. Button clicks do not change the page themselves. They pass the
 * requested page, current minus or plus one, to OnPageTurnListener, and the caller must then call
 * setCurPage for the label and buttons to update.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

public class PageTurnView extends RelativeLayout implements View.OnClickListener {

	private TextView mTxtPage = null;
	private Button mBtnLast = null;
	private Button mBtnNext = null;

	private int mCurPage = 0;
	private int mAllPage = 0;

	private OnPageTurnListener mOnPageTurnListener = null;

	public static interface OnPageTurnListener {
		public void onPageLast(int curPage, int allPage);

		public void onPageNext(int curPage, int allPage);
	}

	public PageTurnView(Context context) {
		super(context);
		init(context, null);
	}

	public PageTurnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.view_page_turn, this);

		mTxtPage = (TextView) contentView.findViewById(R.id.txt_page);
		mBtnLast = (Button) contentView.findViewById(R.id.btn_last);
		mBtnNext = (Button) contentView.findViewById(R.id.btn_next);
		mBtnLast.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (mBtnLast.equals(view)) {
			if (mOnPageTurnListener != null) {
				mOnPageTurnListener.onPageLast(mCurPage - 1, mAllPage);
			}
		} else if (mBtnNext.equals(view)) {
			if (mOnPageTurnListener != null) {
				mOnPageTurnListener.onPageNext(mCurPage + 1, mAllPage);
			}
		}
	}

	/**
	 * The lower bound is applied first and the upper bound second, so the upper bound wins. With
	 * total 3 and page 5, the page becomes 3 with only Last enabled. With total 0, any page ends
	 * as 0, both buttons are disabled and the label reads 0/0.
	 */
	private void invalidateTextPage() {
		if (mCurPage <= 1) {
			mCurPage = 1;
			mBtnLast.setEnabled(false);
		} else {
			mBtnLast.setEnabled(true);
		}

		if (mCurPage >= mAllPage) {
			mCurPage = mAllPage;
			mBtnNext.setEnabled(false);
		} else {
			mBtnNext.setEnabled(true);
		}
		mTxtPage.setText(mCurPage + "/" + mAllPage + "页");
	}

	public int getAllPage() {
		return mAllPage;
	}

	/**
	 * 设置页面总数
	 * 
	 * @param allPage
	 */
	public void setAllPage(int allPage) {
		// Changing the total re-clamps the current page at once; for example, lowering the total
		// from 5 to 2 while on page 4 moves the page to 2.
		mAllPage = allPage;
		invalidateTextPage();
	}

	public int getCurPage() {
		return mCurPage;
	}

	/**
	 * 设置当前是第几页
	 * 
	 * @param curPage
	 */
	public void setCurPage(int curPage) {
		mCurPage = curPage;
		invalidateTextPage();
	}

	public OnPageTurnListener getOnPageTurnListener() {
		return mOnPageTurnListener;
	}

	public void setOnPageTurnListener(OnPageTurnListener onPageTurnListener) {
		mOnPageTurnListener = onPageTurnListener;
	}

}
