/*
 * Builds one child per adapter item on every data change, measures each at its natural width and
 * this view's full height, and lays them side by side shifted left by mScrollX. Scroll gestures
 * and setSelection change mScrollX through scrollContent, which clamps it to the content width and
 * asks for a new layout; a tap is matched to the child under its x and reported as an item click.
 * Views are never recycled.
 */
package com.melridex.amap;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out left to right that scrolls sideways; a tap on an item is an item click.
 * Meant for short lists (a mall's floors): every item has a view.
 */
public class HorizontialListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Stays INVALID_POSITION until setSelection, and getSelectedView returns null for it.
	 */
	private int mSelection = INVALID_POSITION;
	/**
	 * Pixels the content is shifted left, kept between 0 and content width minus view width.
	 */
	private int mScrollX = 0;
	private final GestureDetector mGestureDetector;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public HorizontialListView(Context context) {
		this(context, null);
	}

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is what lets the detector go on to report scrolls and
				// taps.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the movement since the last scroll event, positive when dragging left, so
				// the content follows the finger.
				scrollContent((int) dx);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						// The child index equals the adapter position, because rebuild adds item i
						// at index i.
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts scrolled to its first item.
		mScrollX = 0;
		rebuild();
	}

	private void rebuild() {
		removeAllViewsInLayout();
		for (int i = 0; mAdapter != null && i < mAdapter.getCount(); i++) {
			// convertView is always null, so the adapter makes a fresh view for each item on every
			// rebuild.
			View child = mAdapter.getView(i, null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				// Without layout params an item takes its own width and the full height.
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout avoids one layout request per child; the single requestLayout below
			// covers them all.
			addViewInLayout(child, i, lp, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return mSelection >= 0 && mSelection < getChildCount() ? getChildAt(mSelection) : null;
	}

	/** Selects the item and scrolls it into view. */
	@Override
	public void setSelection(int position) {
		mSelection = position;
		View child = getSelectedView();
		// Width 0 means not yet laid out; the selection is then stored but nothing scrolls.
		if (child != null && getWidth() > 0) {
			if (child.getLeft() < 0) {
				// An item cut off on the left scrolls back by its negative left, e.g. left -30
				// lowers mScrollX by 30.
				scrollContent(child.getLeft());
			} else if (child.getRight() > getWidth()) {
				scrollContent(child.getRight() - getWidth());
			}
		}
	}

	private void scrollContent(int dx) {
		// Adding mScrollX undoes the current shift: a last child ending at 500 with mScrollX 200
		// gives content width 700.
		int contentWidth = getChildCount() == 0 ? 0 : getChildAt(getChildCount() - 1).getRight() + mScrollX;
		// With content 700 and view 400, mScrollX is held within 0 to 300, so a drag that would
		// reach 350 stops at 300.
		mScrollX = Math.max(0, Math.min(mScrollX + dx, Math.max(0, contentWidth - getWidth())));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int childHeight = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			// An UNSPECIFIED width lets each item take its own width, while the height is forced
			// to this view's.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Starting at -mScrollX is what applies the scroll; children scrolled past the left edge
		// get negative lefts.
		int x = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
