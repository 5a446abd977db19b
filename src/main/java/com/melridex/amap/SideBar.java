/*
 * Splits its height into equal rows, one per MBSGroupedItem, and draws each mLabel centred in its
 * row; a touch maps to the row under it and selects that item's mPosition in the attached
 * ListView. setGroupedLabels keeps the list it is given, and tryShowView hides the bar while that
 * list is empty.
 */
package com.melridex.amap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.melridex.mbsmap.MBSGroupedItem;

import java.util.ArrayList;

/**
 * The group labels of a store list, top to bottom; touching a label scrolls the list to the
 * first store under it.
 */
public class SideBar extends View {
	private ArrayList<MBSGroupedItem> mLabels = new ArrayList<MBSGroupedItem>();
	private ListView mListView;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// 12 scaled by the display density, so the labels keep their size across screens.
		mPaint.setTextSize(12 * context.getResources().getDisplayMetrics().density);
	}

	public void setGroupedLabels(ArrayList<MBSGroupedItem> labels) {
		mLabels = labels == null ? new ArrayList<MBSGroupedItem>() : labels;
		invalidate();
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	/** Shown only while there are labels. */
	public void tryShowView() {
		setVisibility(mLabels.isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mLabels.isEmpty()) {
			return;
		}
		float step = (float) getHeight() / mLabels.size();
		for (int i = 0; i < mLabels.size(); i++) {
			// drawText takes the baseline, so a third of the text size is added to the row's
			// centre to bring the glyphs near the middle of the row.
			canvas.drawText(mLabels.get(i).mLabel, getWidth() / 2f, step * i + step / 2 + mPaint.getTextSize() / 3, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mLabels.isEmpty() || getHeight() == 0) {
			return false;
		}
		// Example: height 600 with 20 labels, a touch at y 95 gives index 3; a drag above or below
		// the view is clamped to the first or last label.
		int index = (int) (event.getY() / getHeight() * mLabels.size());
		index = Math.max(0, Math.min(mLabels.size() - 1, index));
		if (mListView != null) {
			mListView.setSelection(mLabels.get(index).mPosition);
		}
		// Every touch is consumed, so move events keep arriving and the list follows the finger.
		return true;
	}
}
