/*
 * Scroll events reach this class first, which checks for the end of the list, and are then passed
 * to the caller's scroll listener; touch events are checked for a downward pull before the list
 * handles them. Callers report paging with setPageNum and end each load with stopLoadMore and each
 * refresh with stopRefresh, because a new request is blocked while one is marked as running.
 */
package com.bridevex.XListview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that pages: when the user reaches the end of the list (and loading more is enabled and
 * pages remain) the listener is asked to load the next page; a pull down at the top (when
 * refreshing is enabled) asks it to refresh. A footer tells the paging state; the header row
 * (empty, not tappable) comes first, so callers count data rows from position 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /** Scroll listener that also hears every scroll of the list. */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    /**
     * In raw pixels, not scaled by density.
     */
    private static final int PULL_REFRESH_DISTANCE = 120;

    private final TextView mFooter;
    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private boolean mPullLoadEnable;
    private boolean mPullRefreshEnable;
    private boolean mLoading;
    private boolean mRefreshing;
    /**
     * Starting at page 1 of 1 means no more pages, so nothing loads until setPageNum reports more.
     */
    private int mCurPage = 1;
    private int mTotalPage = 1;
    /**
     * -1 means no press is being tracked.
     */
    private float mDownY = -1;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        // Twelve dip in pixels, truncated; at density 2.0 this is 24.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooter.setPadding(pad, pad, pad, pad);
        mFooter.setVisibility(View.GONE);
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        // A zero-height, non-selectable header makes the first data row position 1.
        addHeaderView(header, null, false);
        addFooterView(mFooter, null, false);
        // The list reports scrolling to this object itself; the base setter is called directly
        // because the override below only stores the caller's listener.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        updateFooter();
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    public void setPageNum(int curPage, int totalPage) {
        mCurPage = curPage;
        mTotalPage = totalPage;
        updateFooter();
    }

    public int getNextPage() {
        // For example, after setPageNum(2, 5) this is 3; it does not check the total.
        return mCurPage + 1;
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
        updateFooter();
    }

    public void stopLoadMore() {
        setLoading(false);
    }

    public void stopRefresh() {
        mRefreshing = false;
    }

    private boolean hasMore() {
        return mCurPage < mTotalPage;
    }

    private void updateFooter() {
        if (!mPullLoadEnable) {
            mFooter.setVisibility(View.GONE);
            return;
        }
        mFooter.setVisibility(View.VISIBLE);
        // Shows one of three states: loading, more pages to pull, or last page; loading takes
        // precedence over the page check.
        mFooter.setText(mLoading ? "正在加载..." : hasMore() ? "上拉加载更多" : "已经是最后一页");
    }

    private void loadMore() {
        // All four conditions must hold, so with page 5 of 5 nothing happens; setLoading(true)
        // comes before the callback so that a second idle scroll during the load does nothing.
        if (mPullLoadEnable && !mLoading && hasMore() && mListener != null) {
            setLoading(true);
            mListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A pull counts only if it began with a tracked press, ends with the first row
                // visible, moved more than 120 pixels down, and no refresh is running.
                if (mPullRefreshEnable && !mRefreshing && mDownY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getY() - mDownY > PULL_REFRESH_DISTANCE && mListener != null) {
                    mRefreshing = true;
                    mListener.onRefresh();
                }
                mDownY = -1;
                break;
            default:
                break;
        }
        // The event always goes to the list as well, so normal scrolling still works.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this fires when the last row, the footer, is
        // in view once scrolling stops.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1) {
            loadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            // Only listeners of the extended type also get onXScrolling, after their onScroll.
            if (mScrollListener instanceof OnXScrollListener) {
                ((OnXScrollListener) mScrollListener).onXScrolling(this);
            }
        }
    }
}
