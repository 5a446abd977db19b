// Stand-in for the swipe list library's SwipeListView (com.fortysevendeg.swipelistview, not served):
// a ListView whose rows slide their front (top-most) child aside on a horizontal swipe to show the
// views behind it, and slide back on closeAnimate. A tap on a row goes to onClickFrontView.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeListView extends ListView {
    public static final int SWIPE_MODE_NONE = 0;
    public static final int SWIPE_MODE_BOTH = 1;

    private int swipeMode = SWIPE_MODE_BOTH;
    private long animationTime = 200;
    private BaseSwipeListViewListener listener;
    private float downX, downY;
    private int downPosition = INVALID_POSITION;
    private int openPosition = INVALID_POSITION;
    private boolean openRight;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMode(int swipeMode) {
        this.swipeMode = swipeMode;
    }

    /** The action of a swipe; this stand-in only reveals the row's back view. */
    public void setSwipeActionLeft(int action) {
    }

    /**
     * Ignored like the left action; since no row is ever dismissed, onDismiss is never called
     * here, while the library calls it once a dismiss swipe removes rows.
     */
    public void setSwipeActionRight(int action) {
    }

    /**
     * The flag is ignored in this stub, so a long press never opens a row, unlike the library,
     * where setting it lets a long press open the row's back view.
     */
    public void setSwipeOpenOnLongPress(boolean open) {
    }

    public void setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    public void closeAnimate(int position) {
        View front = frontView(position);
        if (front != null) {
            front.animate().translationX(0).setDuration(animationTime);
        }
        if (position == openPosition) {
            openPosition = INVALID_POSITION;
        }
        if (listener != null) {
            listener.onClosed(position, openRight);
        }
    }

    private void openAnimate(int position, boolean right) {
        View front = frontView(position);
        if (front == null || listener == null) {
            return;
        }
        listener.onStartOpen(position, 0, right);
        listener.onPreOpen(position, right);
        front.animate().translationX(right ? front.getWidth() / 2f : -front.getWidth() / 2f).setDuration(animationTime);
        openPosition = position;
        openRight = right;
        listener.onOpened(position, right);
    }

    private View frontView(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 0) {
            return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
        }
        return row;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeMode == SWIPE_MODE_NONE || listener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                int slop = getWidth() / 6;
                if (downPosition != INVALID_POSITION && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    if (openPosition != INVALID_POSITION) {
                        closeAnimate(openPosition);
                    } else {
                        openAnimate(downPosition, dx > 0);
                    }
                    downPosition = INVALID_POSITION;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                if (downPosition != INVALID_POSITION && downPosition == pointToPosition((int) ev.getX(), (int) ev.getY())) {
                    if (openPosition != INVALID_POSITION) {
                        closeAnimate(openPosition);
                    } else {
                        listener.onClickFrontView(downPosition);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
