/*
 * A ScrollView that reports each change of scroll position to one optional listener, along with
 * the full vertical scroll range.
 */
package com.bridevex.birdmap.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 监听ScrollView
 */

public class ScrollListenerScrollViewCompat extends ScrollView {

    private ScrollListener scrollListener;

    public ScrollListenerScrollViewCompat(Context context) {
        super(context);
    }

    public ScrollListenerScrollViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerScrollViewCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ScrollListenerScrollViewCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollViewListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The superclass runs first so its state is current when the listener is told. With no
        // listener set, nothing is reported.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(x, y, oldx, oldy, computeVerticalScrollRange());
        }

    }

    /**
     * scrollheight is computeVerticalScrollRange() at the moment of the change, which is the
     * height of the scrollable content and not of the visible area.
     */
    public interface ScrollListener {
        void onScrollChanged(int x, int y, int oldx, int oldy, int scrollheight);
    }
}
