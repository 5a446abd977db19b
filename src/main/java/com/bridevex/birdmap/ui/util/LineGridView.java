/*
 * A GridView that asks to be as tall as all its rows, so it can sit inside a scrolling parent and
 * show every item instead of scrolling by itself.
 */
package com.bridevex.birdmap.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class LineGridView extends GridView {

    public LineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineGridView(Context context) {
        super(context);
    }

    public LineGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size field of a MeasureSpec has only 30 bits, so Integer.MAX_VALUE is shifted right
        // by 2 to fit. With AT_MOST, GridView sums the heights of all its rows up to this limit.
        int expandSpec= MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2,MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,expandSpec);
    }
}
