/*
 * Moves its content with the view's own scroll offset, which is negative while the panel is
 * lowered: scrollY = -offset puts the content offset pixels below the top. A drag sets the offset
 * directly, between the open place and the lowest allowed place. A release calls smoothTo, which
 * records the target status at once and animates through the Scroller, and computeScroll steps
 * that animation. Every offset change, dragged or animated, passes through onScrollChanged, which
 * reports progress and the raw scroll value.
 */
package com.bridevex.birdmap.widget.poi_detail_scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * Panel that slides up and down over the map. Its content sits minOffset below the top when OPENED,
 * maxOffset below the top when CLOSED, and shows only exitOffset at the bottom when EXIT. A
 * vertical drag moves it and it snaps to the nearest state on release; dragged below the closed
 * place (when exit is allowed) it slides out and reports onSlipDisappear.
 */
public class PoiScrollLayout extends FrameLayout {

    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);

        void onSlipDisappear();
    }

    private final Scroller mScroller;
    private final int mTouchSlop;
    private int mMinOffset;
    private int mMaxOffset;
    private int mExitOffset;
    private boolean mIsSupportExit;
    private boolean mAllowHorizontalScroll;
    /**
     * Set when an animation toward a state starts, or by setToExit, and not when it ends.
     */
    private Status mStatus = Status.CLOSED;
    private OnScrollChangedListener mListener;
    private float mLastX, mLastY, mDownY;
    private boolean mDragging;

    public PoiScrollLayout(Context context) {
        this(context, null);
    }

    public PoiScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        mMinOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        mMaxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        mExitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean isSupportExit) {
        mIsSupportExit = isSupportExit;
    }

    /**
     * True leaves horizontal drags to the children.
     */
    public void setAllowHorizontalScroll(boolean allow) {
        mAllowHorizontalScroll = allow;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mListener = listener;
    }

    /**
     * Scroll value that leaves only mExitOffset pixels of the panel visible at the bottom; for a
     * height of 2000 px and exitOffset 200 it is -1800.
     */
    private int exitScrollY() {
        return -(getScreenHeight() - mExitOffset);
    }

    private int getScreenHeight() {
        // Before the first layout the height is 0, so the display height is used instead.
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }

    public void setToExit() {
        // Jumps without animation and without onScrollFinished; onScrollChanged still fires
        // through scrollTo.
        mScroller.abortAnimation();
        scrollTo(0, exitScrollY());
        mStatus = Status.EXIT;
    }

    public void scrollToOpen() {
        smoothTo(-mMinOffset, Status.OPENED);
    }

    public void scrollToClose() {
        smoothTo(-mMaxOffset, Status.CLOSED);
    }

    public void scrollToExit() {
        smoothTo(exitScrollY(), Status.EXIT);
    }

    private void smoothTo(int y, Status status) {
        mStatus = status;
        // Aborting first makes the 300 ms animation start from the current scroll position, so a
        // new target replaces one still running, and the aborted animation reports no finish.
        mScroller.abortAnimation();
        mScroller.startScroll(0, getScrollY(), 0, y - getScrollY(), 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidate();
            // computeScrollOffset returns true once more on the frame that reaches the end and
            // marks the Scroller finished, so onScrollFinished fires once for each animation that
            // runs to its end.
            if (mScroller.isFinished() && mListener != null) {
                mListener.onScrollFinished(mStatus);
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            float range = mMaxOffset - mMinOffset;
            // Progress is 0 at the open place and 1 at the closed place, clamped outside that
            // range: with min 100, max 500 and t = -300 it is (300 - 100) / 400 = 0.5. A range of
            // 0 or less reports 0.
            mListener.onScrollProgressChanged(range > 0 ? Math.max(0, Math.min(1, (-t - mMinOffset) / range)) : 0);
            mListener.onChildScroll(t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = ev.getX();
                mLastY = mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Both distances are measured from the DOWN point, because mLastX and mDownY are
                // only set there.
                float dx = Math.abs(ev.getX() - mLastX), dy = Math.abs(ev.getY() - mDownY);
                // Without horizontal scrolling allowed, any vertical move past the touch slop is
                // taken; with it, the move must also be more vertical than horizontal.
                if (dy > mTouchSlop && (!mAllowHorizontalScroll || dy > dx)) {
                    mDragging = true;
                    // Resetting mLastY here keeps onTouchEvent from jumping the panel by the slop
                    // distance on its first move.
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on DOWN keeps the rest of the gesture here when no child took it.
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger down by dy lowers scrollY by dy, so the content follows the
                // finger.
                int y = (int) (getScrollY() - (event.getY() - mLastY));
                mLastY = event.getY();
                int lowest = mIsSupportExit ? exitScrollY() : -mMaxOffset;
                // Clamped between the open place (-mMinOffset) and the closed or exit place,
                // whichever is the lowest allowed.
                scrollTo(0, Math.max(lowest, Math.min(-mMinOffset, y)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                int offset = -getScrollY();
                // Exit wins past the midpoint between the closed and exit places: height 2000,
                // exitOffset 200 and max 500 give 500 + 1300 / 2 = 1150 px. Otherwise the midpoint
                // of open and closed decides, 300 for min 100 and max 500, using integer division.
                if (mIsSupportExit && offset > mMaxOffset + (getScreenHeight() - mExitOffset - mMaxOffset) / 2) {
                    scrollToExit();
                    // onSlipDisappear is reported as the slide-out starts; onScrollFinished(EXIT)
                    // follows when it completes.
                    if (mListener != null) {
                        mListener.onSlipDisappear();
                    }
                } else if (offset > (mMinOffset + mMaxOffset) / 2) {
                    scrollToClose();
                } else {
                    scrollToOpen();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
