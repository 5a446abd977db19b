/*
 * Draws up to five rows of a string list centred on the selected entry and turns vertical drags
 * into selection steps. Touch events add the drag distance to mMoveLen, and each half row crossed
 * calls move, which wraps or stops at the ends and tells the listener. onDraw shifts all rows by
 * the drag that remains, so the wheel follows the finger until release snaps it back.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text entries: the selected one is drawn large in the middle with its neighbours above
 * and below, and dragging up or down moves the selection one entry per row height. With loop on
 * the wheel wraps round; otherwise it stops at the ends. The listener hears each new selection.
 */
public class DatePickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private static final int VISIBLE_ROWS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept by reference from setData and never null; every index into it is checked or wrapped
     * first.
     */
    private List<String> mData = new ArrayList<>();
    private int mSelected;
    private boolean mIsLoop = true;
    private onSelectListener mListener;
    private float mLastY;
    private float mMoveLen;

    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIsLoop(boolean isLoop) {
        mIsLoop = isLoop;
    }

    public void setData(List<String> data) {
        // Null becomes an empty list; the selection returns to the first entry without telling the
        // listener.
        mData = data == null ? new ArrayList<String>() : data;
        mSelected = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        if (selected >= 0 && selected < mData.size()) {
            mSelected = selected;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        mListener = listener;
    }

    private float rowHeight() {
        // With no height yet, a row of 0 would make the drag loops in onTouchEvent run forever, so
        // 1 is used instead. Example: a height of 250 gives rows of 50.
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : 1f;
    }

    private void move(int step) {
        int next = mSelected + step;
        if (mIsLoop) {
            // Wraps in both directions: with 12 entries, 0 - 1 gives (-1 % 12 + 12) % 12 = 11.
            next = (next % mData.size() + mData.size()) % mData.size();
        } else if (next < 0 || next >= mData.size()) {
            return;
        }
        mSelected = next;
        if (mListener != null) {
            mListener.onSelect(mData.get(mSelected));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mMoveLen = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                // Dragging down shows earlier entries. Example with rows of 50: a 30 px drag
                // passes 25, selects the previous entry and leaves -20, so the new selection is
                // drawn 20 px above centre. At an end without loop the selection stays, but the
                // offset is still reduced.
                while (mMoveLen > rowHeight() / 2) {
                    move(-1);
                    mMoveLen -= rowHeight();
                }
                while (mMoveLen < -rowHeight() / 2) {
                    move(1);
                    mMoveLen += rowHeight();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release drops the leftover offset, so the selected row snaps back to the centre.
                mMoveLen = 0;
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData.isEmpty()) {
            return;
        }
        float row = rowHeight();
        float centerY = getHeight() / 2f + mMoveLen;
        // i runs from -2 to 2, covering the selected entry and two on each side; rows outside the
        // list are skipped unless looping.
        for (int i = -VISIBLE_ROWS / 2; i <= VISIBLE_ROWS / 2; i++) {
            int index = mSelected + i;
            if (mIsLoop) {
                index = (index % mData.size() + mData.size()) % mData.size();
            } else if (index < 0 || index >= mData.size()) {
                continue;
            }
            mPaint.setTextSize(i == 0 ? row * 0.5f : row * 0.38f);
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // The baseline sits 18% of a row below each row's centre line.
            canvas.drawText(mData.get(index), getWidth() / 2f, centerY + i * row + row * 0.18f, mPaint);
        }
    }
}
