/*
 * Movement flags depend on the layout manager. onMove, onSwiped, onSelectedChanged and clearView
 * pass adapter positions or holders to the listener. A null listener is tolerated everywhere;
 * moves then report false.
 */
package com.bridevex.birdmap.menu_util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * ItemTouchHelper callback that hands drag, swipe, selection and clearing to an
 * OnItemTouchCallbackListener. Dragging (started from code, e.g. on a long press) is on and swiping
 * off until changed; a grid drags in all four directions, a list up and down.
 */
public class TouchCallback extends ItemTouchHelper.Callback {

    private final OnItemTouchCallbackListener mListener;
    private boolean mEnableDrag = true;
    private boolean mEnableSwipe = false;

    public TouchCallback(OnItemTouchCallbackListener listener) {
        mListener = listener;
    }

    public void setEnableDrag(boolean enable) {
        mEnableDrag = enable;
    }

    public void setEnableSwipe(boolean enable) {
        mEnableSwipe = enable;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        int swipeFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        // Only the drag flags depend on mEnableDrag. List swipe flags stay set, and
        // isItemViewSwipeEnabled decides whether a touch can start a swipe; a grid never swipes.
        return makeMovementFlags(mEnableDrag ? dragFlags : 0, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false tells ItemTouchHelper the move did not happen. Positions can be
        // RecyclerView.NO_POSITION (-1) during layout changes.
        return mListener != null && mListener.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (mListener != null) {
            mListener.onSwiped(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // With long-press dragging off, a drag starts only when code calls
        // ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mEnableSwipe;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is null when an interaction ends (idle state), and such calls are not
        // forwarded.
        if (viewHolder != null && mListener != null) {
            mListener.onSelectedChanged(viewHolder, actionState);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // super runs first so the view is reset before the listener reacts.
        super.clearView(recyclerView, viewHolder);
        if (mListener != null) {
            mListener.clearView(recyclerView, viewHolder);
        }
    }
}
