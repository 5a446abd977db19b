package com.bridevex.birdmap.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * List of search history and suggestion rows that may sit inside a scrolling page: it takes part in nested scrolling, so a fling that reaches its end goes on in the parent.
 */
public class ScrollItemListView extends ListView {

    public ScrollItemListView(Context context) {
        this(context, null);
    }

    public ScrollItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(true);
    }

    /** A row (CollectSlidingDelete) takes the touch to slide; the list follows the same touch for its item clicks. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        onTouchEvent(ev);
        return super.onInterceptTouchEvent(ev);
    }
}
