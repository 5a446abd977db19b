package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.fortysevendeg.swipelistview.SwipeListView;

public class WholeSwipeListView extends SwipeListView {

	/**
	 * constructor
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public WholeSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}



	/**
	 * constructor
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 */

	public WholeSwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		// Same full-height measuring as WholeListView: every row is measured. The >> 2 keeps the
		// size within MeasureSpec's size bits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
