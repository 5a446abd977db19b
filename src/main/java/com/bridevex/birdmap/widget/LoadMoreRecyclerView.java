/*
 * Vertical RecyclerView that treats its last adapter item as a FooterView and asks a
 * LoadMoreListener for more data. The scroll listener marks when the last item is visible,
 * captures that item as mFooterView, and calls onLoadMore once, then waits until stopLoadMore or
 * setPullLoadEnable clears mPullLoading. When scrolling goes idle with the footer pulled up into
 * the list, resetFooterHeight scrolls it back. If updateFooterHeight had marked the footer ready,
 * resetFooterHeight also starts another load. The footer reference, isBottom and the loading flags
 * are shared between the scroll callbacks and the public control methods.
 */
package com.bridevex.birdmap.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridevex.birdmap.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * Pull distance in dp. initView converts it to px for maxPullHeight, while updateFooterHeight
     * uses the raw number as a px offset in its ready test.
     */
    private static final int MAX_PULL_LENGTH = 150;
    /**
     * Starts at -1, so getHeight() - footerHeight in the checks below is one pixel more than the
     * view height.
     */
    private int footerHeight = -1;
    private LoadMoreListener loadMoreListener;
    private FooterView mFooterView;
    /**
     * Set when onLoadMore is requested and cleared by stopLoadMore or setPullLoadEnable; it keeps
     * repeated scroll callbacks from sending more requests.
     */
    private boolean mPullLoading;
    /**
     * Set once the footer is pulled past the ready threshold; resetFooterHeight reads it to decide
     * whether releasing the pull starts a load.
     */
    private boolean mIsFooterReady = false;
    /**
     * False by default, so until setPullLoadEnable(true) is called, reaching the footer hides it
     * and no automatic load fires.
     */
    private boolean mEnablePullLoad;

    private View.OnClickListener footerClickListener;

    LinearLayoutManager layoutManager;
    /**
     * Created with the view, so it posts to the thread that built the view; smoothScrollToPosition
     * uses it to leave the Timer thread.
     */
    Handler handler = new Handler();
    /**
     * Whether the last adapter item was visible at the latest onScrolled; the idle handler resets
     * the footer only when this is true.
     */
    private boolean isBottom;
    /**
     * The default of 50 is replaced in initView by MAX_PULL_LENGTH in px, for example 150 dp at
     * density 2 gives 300.
     */
    private int maxPullHeight = 50;

    public LoadMoreRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public boolean ismPullLoading() {
        return mPullLoading;
    }

    /**
     * Turns a raw pull distance into extra bottom margin, with more resistance as the margin nears
     * maxPullHeight, and switches the footer between the normal and ready states. Example with
     * maxPullHeight 300 and margin 120: a delta of 60 is first cut to 10. A margin of 120 is above
     * 100 (one third) but not above 150 (half), so the step becomes 8.5 and the margin grows by 9.
     */
    private void updateFooterHeight(float delta) {
        if (mFooterView == null) return;

        int height = mFooterView.getBottomMargin();
        boolean slowPull = false;

        // Large jumps are divided by six so that one fast move cannot open the footer all at once.
        if (delta > 50) {
            delta = delta / 6;
        }

        if (delta > 0) {
            if (height > maxPullHeight) {
                delta = delta * 0.65f;
            } else {
                if (height > maxPullHeight * 0.83333f) {
                    delta = delta * 0.7f;
                } else if (height > maxPullHeight * 0.66667f) {
                    delta = delta * 0.75f;
                } else if (height > maxPullHeight >> 1) {
                    delta = delta * 0.8f;
                } else if (height > maxPullHeight * 0.33333f) {
                    delta = delta * 0.85f;
                } else if (height > maxPullHeight * 0.16667f && delta > 20) {
                    delta = delta * 0.2f;
                    slowPull = true;
                } else if (height > maxPullHeight * 0.16667f) {
                    delta = delta * 0.9f;
                }
            }
        }

        // Adds 0.5 before truncating, which rounds positive deltas half up; a result below zero is
        // ignored by setBottomMargin.
        int newHeight = mFooterView.getBottomMargin() + (int) (delta + 0.5);
        if (mEnablePullLoad && !mPullLoading) {
            // The footer is ready only when its top is at or above getHeight() - footerHeight -
            // MAX_PULL_LENGTH, for example y <= 851 for a 1000 px list with footerHeight -1.
            if (mFooterView.getY() <= getHeight() - footerHeight - MAX_PULL_LENGTH && !slowPull) {
                // 超过此高度才开始刷新
                mFooterView.setState(1);
                mIsFooterReady = true;
            } else {
                mFooterView.setState(0);
                mIsFooterReady = false;
            }
        }
        mFooterView.setBottomMargin(newHeight);
    }

    /**
     * Looks up the platform's internal status_bar_height dimension id by reflection and converts
     * it to px; returns -1 if any step throws.
     */
    public static int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * Returns the default display's height in px.
     */
    private int getScreenHeight() {
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    /**
     * Converts dp to px.
     */
    private int dp2px(int dpVal) {
        // Truncates toward zero, unlike the static dp2px below, which rounds.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Acts only when the footer margin exceeds 20 px. It scrolls back by the distance the footer's
     * top sits above getHeight() - footerHeight, then starts a load if the footer had reached the
     * ready state.
     */
    private void resetFooterHeight() {
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 20) {
            // Example: a 1000 px list with the footer at y 700 and footerHeight -1 gives endY =
            // -(1000 - 700 + 1) = -301, a scroll of 301 px upward.
            int endY = (int) -(getHeight() - mFooterView.getY() - footerHeight);
            smoothScrollBy(0, endY);
            if (mIsFooterReady) {
                startLoadMore();
            }
        }
    }

    /**
     * Scrolls the content back until the footer's top lands on the list's bottom edge. It does
     * nothing if no footer has been seen yet, or if the footer is already at or below that edge.
     */
    public void resetFooterView() {
        if (mFooterView == null) {
            return;
        }
        if (mFooterView.getY() < getHeight()) {
            smoothScrollBy(0, (int) -(getHeight() - mFooterView.getY()));
        }
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }


    /**
     * Installs a vertical LinearLayoutManager, sets maxPullHeight in px and registers the scroll
     * listener that drives loading; each constructor calls it once.
     */
    public void initView(Context context) {
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        layoutManager.offsetChildrenVertical(2 * height);
        this.setLayoutManager(layoutManager);

        // Uses the static, rounding dp2px, for example 150 dp at density 3 gives 450 px.
        maxPullHeight = dp2px(getContext().getResources().getDisplayMetrics().density, MAX_PULL_LENGTH);
        footerClickListener = new footerViewClickListener();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Runs only while the last item is showing and the footer's top is above
                        // getHeight() - footerHeight, that is, pulled up into the list.
                        if (mFooterView != null && isBottom && mFooterView.getY() < LoadMoreRecyclerView.this.getHeight() - footerHeight) {
                            resetFooterHeight();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll callback while the last item is visible; onLoadMore fires
                // once until stopLoadMore or setPullLoadEnable clears the loading flag.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    // Set before the null check, so an empty adapter still counts as being at the
                    // bottom.
                    isBottom = true;
                    // The last visible view is cast to FooterView, so the adapter's last item view
                    // must be a FooterView or this cast throws ClassCastException.
                    mFooterView = (FooterView) layoutManager.findViewByPosition(layoutManager.findLastVisibleItemPosition());
                    // an empty list has no footer view
                    if (mFooterView == null) {
                        return;
                    }
                    mFooterView.findViewById(R.id.total_num);

                    // loadMoreListener must be set before the footer can be clicked; this click
                    // path does not check or set mPullLoading.
                    mFooterView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadMoreListener.onLoadMore();
                        }
                    });
                    if (mEnablePullLoad) {
                        if (!mPullLoading) {
                            mPullLoading = true;
                            loadMoreListener.onLoadMore();
                        }
                    } else {
                        // With loading disabled, the footer is collapsed instead of triggering a
                        // request.
                        mFooterView.hide();
                    }
                } else {
                    isBottom = false;
                }
            }
        });
    }

    /**
     * Clears mPullLoading so the next arrival at the last item can request again, then shows or
     * collapses the footer. If no footer has been found yet, it only records the flags, and
     * onScrolled applies mEnablePullLoad once the footer appears.
     */
    public void setPullLoadEnable(boolean enable) {
        mPullLoading = false;
        mEnablePullLoad = enable;
        if (mFooterView == null) {
            isHide = true;
            return;
        }

        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
            // Drops any pulled margin so the collapsed footer takes no extra space.
            mFooterView.setBottomMargin(0);
        } else {
            mFooterView.show();
            mFooterView.setState(0);
            mFooterView.setVisibility(VISIBLE);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadMoreListener.onLoadMore();
                }
            });

        }
    }

    private boolean isHide;


    /**
     * Ends a pending load and does nothing if none is in flight. The footer is put in the error
     * layout, which shows the same text views as the normal state.
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            if (mFooterView == null) {
                return;
            }
            mFooterView.show();
            mFooterView.setState(FooterView.STATE_ERROR);
        }
    }

    /**
     * Ignores repeat calls while a load is pending. Unlike the onScrolled path, it switches the
     * footer to the loading layout and checks the listener for null.
     */
    private void startLoadMore() {
        if (mPullLoading) {
            return;
        }
        mPullLoading = true;
        if (mFooterView != null) {
            mFooterView.setState(FooterView.STATE_LOADING);
        }
        mIsFooterReady = false;
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Replaces the footer's second line with a fixed message; the loading flag is left unchanged.
     */
    public void loadError() {
        if (mFooterView != null) {
            mFooterView.setSecondText("\u52a0\u8f7d\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5");
        }
    }

    /**
     * Ignores smooth and uses the plain RecyclerView scroll, without the timer correction of the
     * one-argument override.
     */
    public void smoothScrollToPosition(int position, boolean smooth) {
        super.smoothScrollToPosition(position);
    }

    /**
     * After the normal smooth scroll, polls every 20 ms from a Timer thread and nudges by 50 px.
     * Layout reads and scrolls go through the handler because views may only be touched on the
     * thread that created them.
     */
    @Override
    public void smoothScrollToPosition(final int position) {
        super.smoothScrollToPosition(position);
        final Timer scrollTimer = new Timer();
        scrollTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Example: target 40 with item 37 last visible, so each 20 ms tick scrolls
                        // down 50 px until item 40 is the last visible one.
                        int last = layoutManager.findLastVisibleItemPosition();
                        if (last < position) {
                            LoadMoreRecyclerView.this.smoothScrollBy(0, 50);
                        } else if (last > position) {
                            LoadMoreRecyclerView.this.smoothScrollBy(0, -50);
                        } else {
                            // Cancelling the timer ends the polling once the last visible item
                            // equals the target position.
                            if (scrollTimer != null) {
                                scrollTimer.cancel();
                            }
                        }
                    }
                });
            }
        }, 0, 20);
    }


    /**
     * Footer row inflated from footer_view. Its states only change which of four text views are
     * visible, and the bottom margin of its content view is the pull extension the list adjusts.
     */
    public static class FooterView extends LinearLayout {

        /**
         * Values passed to setState; any value other than READY, LOADING or ERROR, including
         * STATE_NORMAL, shows the normal layout.
         */
        public static final int STATE_NORMAL = 0;
        public static final int STATE_READY = 1;
        public static final int STATE_LOADING = 2;
        public static final int STATE_ERROR = 3;

        private Context mContext;

        private View mContentView;
        private TextView mTotalNum;
        private TextView mFirstText;
        private TextView mSecondText;
        private TextView mNextText;
        private TextView mReleaseText;
        private String releaseText;
        private boolean isStart;

        public FooterView(Context context) {
            super(context);
            initView(context);
        }

        public FooterView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView(context);
        }

        public void setState(int state) {
            if (state == STATE_READY) {
                mFirstText.setVisibility(View.VISIBLE);
                mSecondText.setVisibility(View.INVISIBLE);
                mReleaseText.setVisibility(View.VISIBLE);
                mNextText.setVisibility(View.INVISIBLE);
                if (!isStart) {
                    isStart = true;
                }
            } else if (state == STATE_LOADING) {
                mFirstText.setVisibility(View.INVISIBLE);
                mSecondText.setVisibility(View.INVISIBLE);
                mReleaseText.setVisibility(View.INVISIBLE);
                mNextText.setVisibility(View.VISIBLE);
            } else if (state == STATE_ERROR) {
                mFirstText.setVisibility(View.VISIBLE);
                mSecondText.setVisibility(View.VISIBLE);
                mReleaseText.setVisibility(View.INVISIBLE);
                mNextText.setVisibility(View.INVISIBLE);
            } else {
                mFirstText.setVisibility(View.VISIBLE);
                mSecondText.setVisibility(View.VISIBLE);
                mReleaseText.setVisibility(View.INVISIBLE);
                mNextText.setVisibility(View.INVISIBLE);
                if (isStart) {
                    isStart = false;
                }
            }
        }

        public void setSecondText(String content) {
            mSecondText.setText(content);
        }

        public void setReleaseText(String content) {
            releaseText = content;
        }

        /**
         * Negative heights are ignored, which keeps the margin at zero or above.
         */
        public void setBottomMargin(int height) {
            if (height < 0) return;
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView
                    .getLayoutParams();
            lp.bottomMargin = height;
            mContentView.setLayoutParams(lp);
        }

        public int getBottomMargin() {
            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            return llp.bottomMargin;
        }

        /**
         * Same visibility as setState(STATE_NORMAL), but isStart is left unchanged.
         */
        public void normal() {
            mFirstText.setVisibility(View.VISIBLE);
            mSecondText.setVisibility(View.VISIBLE);
            mReleaseText.setVisibility(View.INVISIBLE);
            mNextText.setVisibility(View.INVISIBLE);
        }

        /**
         * Same visibility as setState(STATE_LOADING).
         */
        public void loading() {
            mFirstText.setVisibility(View.INVISIBLE);
            mSecondText.setVisibility(View.INVISIBLE);
            mReleaseText.setVisibility(View.INVISIBLE);
            mNextText.setVisibility(View.VISIBLE);
        }

        /**
         * Collapses the content to 1 px high and makes it invisible rather than gone, so the row
         * keeps its place in the list.
         */
        public void hide() {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
            layoutParams.height = 1;
            mContentView.setVisibility(View.INVISIBLE);
            mContentView.setLayoutParams(layoutParams);
        }

        /**
         * Restores wrap-content height and full width and makes the content visible again.
         */
        public void show() {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) mContentView.getLayoutParams();
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
            mContentView.setVisibility(View.VISIBLE);
            mContentView.setLayoutParams(layoutParams);
            if (isStart) {
                isStart = false;
            }
        }

        /**
         * rlContentView's parent must be a LinearLayout, because the margin and size methods cast
         * its params to LinearLayout.LayoutParams.
         */
        private void initView(Context context) {
            mContext = context;
            this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            LinearLayout footerView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.footer_view, null);
            addView(footerView);
            footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            mContentView = footerView.findViewById(R.id.rlContentView);

            mFirstText = (TextView) footerView.findViewById(R.id.first_text);
            mSecondText = (TextView) footerView.findViewById(R.id.second_text);
            mNextText = (TextView) footerView.findViewById(R.id.next_text);
            mReleaseText = (TextView) footerView.findViewById(R.id.release_text);
            mTotalNum = (TextView) footerView.findViewById(R.id.total_num);
        }
    }


    class footerViewClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
        }
    }

    /**
     * Rounds to the nearest px, for example 150 dp at density 2.625 gives (int)(393.75 + 0.5) =
     * 394; zero dp returns 0 directly.
     */
    public static int dp2px(float density, int dp) {
        if (dp == 0) {
            return 0;
        }
        return (int) (dp * density + 0.5f);
    }


    /**
     * Called from scroll and click callbacks when more items are wanted; mPullLoading stays set
     * until stopLoadMore or setPullLoadEnable is called.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

}
