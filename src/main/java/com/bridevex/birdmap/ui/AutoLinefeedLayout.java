/*
 * Places children left to right and wraps to a new row when the next child's measured width
 * exceeds the space left, with each row as tall as its tallest child. onMeasure measures every
 * child and, unless the height is EXACTLY, sizes itself with getDesiredHeight. onLayout repeats
 * the same wrapping pass to position the children, so the two passes must apply identical rules or
 * the placed rows will not fit the measured height.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的布局
 * 
 * 
 */

public class AutoLinefeedLayout extends ViewGroup {

	public AutoLinefeedLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoLinefeedLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoLinefeedLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Ignores the given bounds and works only from its own measured width and padding.
		layoutHorizontal();
	}

	/**
	 * 使子控件水平排列进行自动换行
	 */
	private void layoutHorizontal() {
		int childCount = getChildCount();
		int parentWidth = getMeasuredWidth() - this.getPaddingLeft()
				- this.getPaddingRight();

		int rowTop = getPaddingTop();
		int childLeft = getPaddingLeft();

		int targetRowHeight = 0;

		int remainingWidth = parentWidth;

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// GONE children take no space, matching getDesiredHeight.
			if (child != null && child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();

				// 测试一行能否容纳子View，如果不能则换行
				if (remainingWidth < childWidth) {
					// 换行后，下移上一行高度
					rowTop = rowTop + targetRowHeight;
					// 每换一行，右边空间重新测量
					childLeft = this.getPaddingLeft();
					remainingWidth = parentWidth;
					// 每换一行，目标布局高度置0
					targetRowHeight = 0;
				}

				// A child wider than a whole row takes the wrap branch at a row start with a row
				// height of 0, so it stays there and overflows the right edge.
				setChildFrame(child, childLeft, rowTop, childWidth,
						childHeight);

				childLeft += childWidth;
				remainingWidth -= childWidth;

				// targetRowHeight记录本行最高控件,用于换行的偏移高度
				targetRowHeight = Math.max(targetRowHeight, childHeight);
			}
		}

	}

	/**
	 * 设置子控件布局位置
	 * 
	 * @param child
	 *            子控件
	 * @param left
	 *            子控件left
	 * @param top
	 *            子控件top
	 * @param width
	 *            测量的宽度
	 * @param height
	 *            测量的高度
	 */
	private void setChildFrame(View child, int left, int top, int width,
			int height) {
		child.layout(left, top, left + width, top + height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			// Children get the parent's specs directly through measureChild, so margins are not
			// subtracted.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
		}

		// The computed height is forced as EXACTLY, even when it exceeds an AT_MOST limit.
		if (heightMode == MeasureSpec.AT_MOST
				|| heightMode == MeasureSpec.UNSPECIFIED) {

			int widthSize = MeasureSpec.getSize(widthMeasureSpec);

			int desiredHeight = getDesiredHeight(widthSize);

			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(desiredHeight,
							MeasureSpec.EXACTLY));

		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * 根据最大的宽度值和子控件的数量来测量控件的最大高度
	 * 
	 * @param widthSize
	 *            最大宽度值
	 * @return 测量高度
	 */
	private int getDesiredHeight(int widthSize) {
		int parentWidth = widthSize - this.getPaddingLeft()
				- this.getPaddingRight();

		// E.g. width 300, no padding, children 120×40, 120×50 and 100×30: the first row holds 240,
		// the third child wraps, and the height is 50 + 30 = 80.
		int desiredHeight = getPaddingTop() + this.getPaddingBottom();

		int remainingWidth = parentWidth;

		int targetRowHeight = 0;

		for (int i = 0; i < this.getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}

			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();

			// 测试一行能否容纳子View，如果不能则换行
			if (remainingWidth < childWidth) {
				// 换行后，累加上一行高度
				desiredHeight += targetRowHeight;
				// 每换一行，右边空间重新测量
				remainingWidth = parentWidth;
				// 每换一行，目标布局高度置0
				targetRowHeight = 0;
			}

			remainingWidth -= childWidth;

			// targetRowHeight记录本行最高控件,用于换行的偏移高度
			targetRowHeight = Math.max(targetRowHeight, childHeight);
		}

		// Adds the last row, which the loop never closes.
		desiredHeight += targetRowHeight;

		return desiredHeight;
	}
}
