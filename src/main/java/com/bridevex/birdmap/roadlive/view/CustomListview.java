/*
 * Adds two triggers to a ListView. A downward drag of more than PULL_THRESHOLD pixels, released
 * while the top is showing, shows the header and calls onRefresh; reaching the end of a non-empty
 * list shows the footer and calls onLoadMore. The mRefreshing and mLoading flags stop each
 * callback from firing again until the owner reports back through onRefreshComplete or
 * onLoadMoreComplete, and a load never starts during a refresh. onLoadMoreComplete(false) clears
 * mHasMore, which blocks loads until the next refresh completes.
 */
package com.bridevex.birdmap.roadlive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with pull-down refresh (a header shown while refreshing) and load-more at the end (a
 * footer shown while loading). Touches are reported to an OnViewTouchListener.
 */
public class CustomListview extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnViewTouchListener {
        void onViewTouched();
    }

    /** Pull distance, in pixels, that starts a refresh. */
    private static final int PULL_THRESHOLD = 120;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private OnViewTouchListener mTouchListener;
    private TextView mHeader;
    private TextView mFooter;
    private boolean mHeadEnabled = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mHasMore = true;
    /**
     * -1 means no press is being tracked; onTouchEvent sets it on down and clears it on up.
     */
    private float mDownY = -1;

    public CustomListview(Context context) {
        this(context, null);
    }

    public CustomListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeader = makeBar(context);
        mFooter = makeBar(context);
        // Header and footer are added as non-selectable and start out GONE, yet they still count
        // in totalItemCount, which onScroll accounts for.
        addHeaderView(mHeader, null, false);
        addFooterView(mFooter, null, false);
        // The list is its own scroll listener; setting another one from outside would replace it
        // and end load-more.
        super.setOnScrollListener(this);
    }

    private static TextView makeBar(Context context) {
        TextView bar = new TextView(context);
        bar.setGravity(Gravity.CENTER);
        bar.setPadding(0, 20, 0, 20);
        bar.setVisibility(View.GONE);
        return bar;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setViewTouchListener(OnViewTouchListener listener) {
        mTouchListener = listener;
    }

    /** false turns pull-down refresh off. */
    public void setHeadViewFlag(boolean flag) {
        mHeadEnabled = flag;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        // A refresh reloads from the start, so the end-reached state is cleared and load-more
        // works again.
        mHasMore = true;
        mHeader.setVisibility(View.GONE);
        // The footer stays visible while a load is still running.
        if (!mLoading) {
            mFooter.setVisibility(View.GONE);
        }
    }

    public void onLoadMoreComplete() {
        onLoadMoreComplete(true);
    }

    /** hasMore false shows that the end is reached and stops further loads until a refresh. */
    public void onLoadMoreComplete(boolean hasMore) {
        mLoading = false;
        mHasMore = hasMore;
        if (hasMore) {
            mFooter.setVisibility(View.GONE);
        } else {
            mFooter.setText("没有更多了");
            mFooter.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                if (mTouchListener != null) {
                    mTouchListener.onViewTouched();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only the down and up points count, not the moves. Down at y 200 and up at 350 is
                // 150 px, past 120, so a refresh starts if position 0, the header, is the first
                // visible one. An up without a recorded down is ignored.
                if (mDownY >= 0 && ev.getY() - mDownY > PULL_THRESHOLD && getFirstVisiblePosition() == 0) {
                    startRefresh();
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        // The event still goes to ListView, so scrolling works, and ListView's return value is
        // passed on.
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        if (!mHeadEnabled || mRefreshing || mRefreshListener == null) {
            return;
        }
        mRefreshing = true;
        mHeader.setText("正在刷新...");
        mHeader.setVisibility(View.VISIBLE);
        mRefreshListener.onRefresh();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Header and footer plus 10 rows give totalItemCount 12 and dataCount 10; an empty list
        // never loads more.
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (dataCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !mLoading && !mRefreshing
                && mHasMore && mLoadMoreListener != null) {
            // Set before the call, so further onScroll calls do nothing until onLoadMoreComplete.
            mLoading = true;
            mFooter.setText("正在加载...");
            mFooter.setVisibility(View.VISIBLE);
            mLoadMoreListener.onLoadMore();
        }
    }
}
