/*
 * Lays children out in a grid of square cells whose size comes from the first child's natural
 * width. onMeasure measures that child and has determineColumns work out the column count, cell
 * size and spacing for the available width. It then reports the total grid size. onLayout places
 * each non-GONE child cell by cell, wrapping to a new row at the measured width. The stretch mode
 * and requested column count are set only at declaration, so columns are always auto-fit and the
 * leftover width always goes to the columns.
 */
package com.bridevex.minimap.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class GridLayout extends ViewGroup {

    public static final int NO_STRETCH = 0;
    public static final int STRETCH_SPACING = 1;
    public static final int STRETCH_COLUMN_WIDTH = 2;
    public static final int STRETCH_SPACING_UNIFORM = 3;
    public static final int AUTO_FIT = -1;
    private int mNumColumns = AUTO_FIT;
    private int mNumRows = 0;
    private int mColumnWidth;
    private int mRowHeight;
    private int mMinColumns;

    private int mHorizontalSpacing = 0;
    private int mRequestedHorizontalSpacing = 0;
    /**
     * 0, the value of NO_STRETCH, means vertical spacing defaults to twice the horizontal spacing.
     */
    private int mRequestedVerticalSpacing = NO_STRETCH;

    private int mVerticalSpacing = NO_STRETCH;
    private int mStretchMode = STRETCH_COLUMN_WIDTH;
    private int mRequestedNumColumns = AUTO_FIT;

    private View mReferenceView = null;
    private View mReferenceViewInSelectedRow = null;

    private int mGravity = Gravity.CENTER;

    private final Rect mTempRect = new Rect();

    private int mRequestedColumnWidth;
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * These fields, not the View's own padding, are what measure and layout subtract.
     */
    private int paddingLeft = 0;
    private int paddingRight = 0;
    private int paddingTop = 0;
    private int paddingBottom = 0;

    public GridLayout(Context context) {
        super(context);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 disables the minimum.
     */
    public void setMinColumns(int iMinColumns) {
        mMinColumns = iMinColumns;
    }

    public void setHorizontalSpacing(int iSpacing) {
        mRequestedHorizontalSpacing = iSpacing;
    }

    public void setVerticalSpacing(int iSpacing) {
        mRequestedVerticalSpacing = iSpacing;
    }

    @Override
    public void addView(View child) {
        super.addView(child);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Every cell is sized from child 0 alone; with no children the size from super.onMeasure
        // stands.
        View v = getChildAt(0);
        if (v == null) {
            return;
        }

        //Measure the child
        v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        mRequestedColumnWidth = v.getMeasuredWidth();

        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);

        //Account for the padding
        mWidth = mWidth - paddingLeft - paddingRight;
        mHeight = mHeight - paddingBottom - paddingTop;

        //计算每行显示几个
        determineColumns(mWidth);

        //当前有几个view
        int iViewNum = getChildCount();

        //真实占用几行view
        int iRealRow = (iViewNum % mNumColumns == 0 ? iViewNum / mNumColumns : iViewNum / mNumColumns + 1);

        //共占用宽度和高度
        mWidth = paddingLeft + paddingRight + mNumColumns * mColumnWidth + (mNumColumns - 1) * mHorizontalSpacing;
        // E.g. 72-pixel cells, 2 rows and 20 vertical spacing give 72*2 + 20 = 164 plus padding.
        mHeight = paddingTop + paddingBottom + mRowHeight * iRealRow + (iRealRow - 1) * mVerticalSpacing;

        setMeasuredDimension(mWidth, mHeight);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        final int initialLeft = paddingLeft;
        final int initialTop = paddingRight; //left :占用宽度,top:占用高度

        int leftOffset = initialLeft;
        int topOffset = initialTop;

        final int columnWidth = mColumnWidth;
        final int rowHeight = mRowHeight;

        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Re-measured exactly to the cell size so each child fills its cell.
                child.measure(MeasureSpec.makeMeasureSpec(mColumnWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mRowHeight, MeasureSpec.EXACTLY));
                child.layout(leftOffset, topOffset, leftOffset + mColumnWidth, topOffset + mRowHeight);
                leftOffset += columnWidth + mHorizontalSpacing;
                // Starts a new row once the next left edge reaches the measured width; GONE
                // children take no cell.
                if (leftOffset >= mWidth) {
                    leftOffset = initialLeft;
                    topOffset += rowHeight + mVerticalSpacing;
                }
            }
        }
    }


    private boolean determineColumns(int availableSpace) {

        final int requestedHorizontalSpacing = mRequestedHorizontalSpacing;
        final int stretchMode = mStretchMode;
        final int requestedColumnWidth = mRequestedColumnWidth;

        if (mRequestedNumColumns == AUTO_FIT) {
            final int columnAndSpacing = requestedColumnWidth + requestedHorizontalSpacing;
            // Fits as many column-plus-gap pairs as possible, adding one gap since n columns have
            // n-1 gaps: 320 pixels with 70-pixel columns and 10-pixel gaps give (320+10)/80 = 4. A
            // zero sum gives one column.
            mNumColumns = columnAndSpacing != 0
                    ? (availableSpace + requestedHorizontalSpacing) / columnAndSpacing : 1;
        } else {
            mNumColumns = mRequestedNumColumns;
        }

        if (mNumColumns <= 0) {
            mNumColumns = 1;
        }

        boolean didNotInitiallyFit = false;

        switch (stretchMode) {
            case NO_STRETCH:
                mColumnWidth = requestedColumnWidth;
                mHorizontalSpacing = requestedHorizontalSpacing;
                break;

            default:
                // Negative when the columns do not fit, in which case the stretch below shrinks
                // columns or spacing.
                int spaceLeftOver = availableSpace - (mNumColumns * requestedColumnWidth) -
                        ((mNumColumns - 1) * requestedHorizontalSpacing);

                if (spaceLeftOver < 0) {
                    didNotInitiallyFit = true;
                }

                switch (stretchMode) {
                    case STRETCH_COLUMN_WIDTH:
                        // E.g. 320 - 4*70 - 3*10 = 10 left over, so each column grows by 10/4 = 2
                        // to 72; the remainder is dropped by integer division.
                        mColumnWidth = requestedColumnWidth + spaceLeftOver / mNumColumns;
                        mHorizontalSpacing = requestedHorizontalSpacing;
                        break;

                    case STRETCH_SPACING:
                        mColumnWidth = requestedColumnWidth;
                        if (mNumColumns > 1) {
                            mHorizontalSpacing = requestedHorizontalSpacing +
                                    spaceLeftOver / (mNumColumns - 1);
                        } else {
                            mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;
                        }
                        break;

                    case STRETCH_SPACING_UNIFORM:
                        mColumnWidth = requestedColumnWidth;
                        if (mNumColumns > 1) {
                            // Divides by columns+1 gaps, counting both outer edges as well as the
                            // gaps between columns.
                            mHorizontalSpacing = requestedHorizontalSpacing +
                                    spaceLeftOver / (mNumColumns + 1);
                        } else {
                            mHorizontalSpacing = requestedHorizontalSpacing + spaceLeftOver;
                        }
                        break;
                }

                break;
        }

        if (mMinColumns != 0) {
            // Forcing more columns recomputes the width so all of them, with the requested gaps,
            // fit the available space.
            if (mNumColumns < mMinColumns) {
                mNumColumns = mMinColumns;
                mColumnWidth = (availableSpace - (mNumColumns - 1) * requestedHorizontalSpacing) / mNumColumns;
                mHorizontalSpacing = requestedHorizontalSpacing;
            }
        }


        // Cells are square.
        mRowHeight = mColumnWidth;
        if (mRequestedVerticalSpacing == NO_STRETCH) {
            mVerticalSpacing = mHorizontalSpacing * 2;
        } else {
            mVerticalSpacing = mRequestedVerticalSpacing;
        }

        return didNotInitiallyFit;
    }
}
