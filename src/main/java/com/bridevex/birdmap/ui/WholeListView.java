package com.bridevex.birdmap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可以显示全部的ListView
 */

public class WholeListView extends ListView {

    /**
     * constructor
     * @param context Context
     */
    public WholeListView(Context context) {
        super(context);
    }

    /**
     * constructor
     * @param context Context
     * @param attrs AttributeSet
     */
    public WholeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyle int
     */
    public WholeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param widthMeasureSpec int
     * @param heightMeasureSpec int
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // AT_MOST with a huge size makes ListView measure every row, so it takes its full content
        // height instead of scrolling. The >> 2 keeps the size inside MeasureSpec's 30-bit size
        // field.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
